// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// Told the result of InterstitialAd.load; the stand-in always calls onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
