package com.talverel.dev.cng.pump;

/**
 * Ad and service ids, filled by FireBaseInitializeApp from the native library at start, and the
 * FastSave key of the installed-from-Play-Store flag.
 */
public class eu_consent_Helper {

    public static String admob_pub_id = "";
    public static String admob_app_id = "";
    public static String ad_mob_banner_id = "";
    public static String admob_interstial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "";
    public static String Inapp_PublicKey = "";
    public static String firebase_key = "";
    public static String fb_native_id = "";
    public static String fb_inter_id = "";

    public static final String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USER";
}
