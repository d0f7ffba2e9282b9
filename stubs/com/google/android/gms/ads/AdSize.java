// Stand-in for the ad service (Google Mobile Ads, com.google.android.gms.ads), which is not rebuilt: no ad server answers here, so no ad ever fills.
package com.google.android.gms.ads;

/**
 * Size of a banner ad; SMART_BANNER is full width with a height picked by the ad service.
 */
public class AdSize {

    /** Width -1: full width; height -2: picked by the ad service. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
