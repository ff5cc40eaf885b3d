/*
 * Shows full-screen interstitial ads, at most one per pause interval, through one ad object shared
 * in static fields. The constructor must run first, because it initializes the ads SDK, loads the
 * ad and sets the timestamp that showInterstitialOnClock checks.
 */
package ralnera.steffenrvs.ralnera;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobManager {
    private static InterstitialAd mInterstitialAd;
    /**
     * Minimum gap between two shown interstitials, in milliseconds.
     */
    private static int pauseTime = 200000;
    private static long lastInterstitial;

    public AdMobManager(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Backdates the last show by 200000/10*6 = 120000 ms, so the first ad may appear about
        // 80000 ms after construction instead of after a full pause.
        lastInterstitial = System.currentTimeMillis()-pauseTime/10*6;
    }

    public static void showInterstitialOnClock()
    {
        if(Settings.ads && System.currentTimeMillis() - lastInterstitial > pauseTime)
        {
            if(showInterstitialAd())
            {
                // The clock restarts only when an ad was shown, so an ad still loading lets the
                // next call try again at once.
                lastInterstitial = System.currentTimeMillis();
            }
        }
    }

    public static boolean showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // A shown ad is used up, so the next one is requested at once.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            return true;
        } else {
            return false;
        }
    }


}
