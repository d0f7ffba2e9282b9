// Stand-in for the ad service (Google Mobile Ads, com.google.android.gms.ads), which is not rebuilt: no ad server answers here, so no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A load is never filled: the listener hears onAdFailedToLoad(ERROR_CODE_NO_FILL)
 * later on the main thread, like the real asynchronous answer, and isLoaded stays false.
 */
public class InterstitialAd {

    private String ad_unit_id;
    private AdListener ad_listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        ad_unit_id = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        ad_listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad_listener != null) {
                ad_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad if one is loaded; none ever is, so nothing is shown. */
    public void show() {
    }
}
