// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// The error the stand-in reports for every load: no ad is available (code 3, "no fill").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
