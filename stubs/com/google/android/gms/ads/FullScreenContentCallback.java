// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// Full-screen ad events; never called, because the stand-in never loads a full-screen ad.
// Every method does nothing by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
