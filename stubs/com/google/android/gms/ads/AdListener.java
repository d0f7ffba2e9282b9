// Stand-in for the ad service (Google Mobile Ads, com.google.android.gms.ads), which is not rebuilt: no ad server answers here, so no ad ever fills.
package com.google.android.gms.ads;

/**
 * Hears an ad's load result and closing; override what is needed.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
