// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// Told by MobileAds.initialize when (stand-in) initialisation has finished.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
