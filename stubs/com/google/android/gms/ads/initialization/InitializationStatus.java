// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// The status handed to OnInitializationCompleteListener; the stand-in has no adapters to describe.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
