// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// The older interstitial API: loadAd fetches nothing, so isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(MobileAds.TAG, "InterstitialAd.loadAd(" + adUnitId + "): no ad available (stand-in)");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i(MobileAds.TAG, "InterstitialAd.show(" + adUnitId + "): no ad loaded (stand-in)");
    }
}
