// Stand-in for Google Mobile Ads (AdMob, play-services-ads; not served by the registry).
// Banner size in dp; AdView uses the height to keep the banner place visible.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
