// Stand-in for the ad service (Google Mobile Ads, com.google.android.gms.ads), which is not rebuilt: no ad server answers here, so no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner ad view. Its loads are never filled, so it stays empty and takes no height.
 */
public class AdView extends View {

    private AdSize ad_size;
    private String ad_unit_id;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        ad_size = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        ad_unit_id = adUnitId;
    }

    public String getAdUnitId() {
        return ad_unit_id;
    }

    /** Asks for an ad; no ad server answers, so nothing is shown. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Releases the ad; with none ever shown there is nothing to free. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }
}
