// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// An ad request carries nothing: the stand-in never fetches an ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
