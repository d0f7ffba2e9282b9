// Stand-in for the ad service (Google Mobile Ads, com.google.android.gms.ads), which is not rebuilt: no ad server answers here, so no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ad service start-up. With no ad server there is nothing to set up.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
