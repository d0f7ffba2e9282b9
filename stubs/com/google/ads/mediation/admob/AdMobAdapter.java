// Stand-in for the ad service (Google Mobile Ads, com.google.android.gms.ads), which is not rebuilt: no ad server answers here, so no ad ever fills.
package com.google.ads.mediation.admob;

/**
 * The AdMob network adapter; its class is only the key of an AdRequest's extras bundle.
 */
public class AdMobAdapter {
}
