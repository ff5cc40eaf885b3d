// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// Banner events; the stand-in AdView only ever calls onAdFailedToLoad. Every method does nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
