/*
 * Application class that enables multidex and keeps a static instance. At startup it sets up
 * FastSave storage and records EEA status and whether the app came from a Play Store installer. It
 * then loads ad, billing and Firebase identifiers from strings returned by a native library,
 * splits them on "::" into eu_consent_Helper fields, and initialises MobileAds with the app ID.
 * These fields are filled before any activity reads them.
 */
package com.talverel.dev.cng.pump;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    private static FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();
        FireBaseInitializeApp.fire_base_app = FireBaseInitializeApp.this;

        // Must come before the saveBoolean call below and anything else that stores values through
        // FastSave.
        FastSave.init(getApplicationContext());
        eu_consent_Class.SaveEEAUser(getApplicationContext());

        boolean GooglePlayStoreUser = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, GooglePlayStoreUser);

        String admob_code = StringAdmobCode();

        // Indices 0 to 7 are read, so the native string needs at least eight "::"-separated parts;
        // fewer throws ArrayIndexOutOfBoundsException during startup.
        String admob_data[] = admob_code.split("::");

        eu_consent_Helper.admob_pub_id = admob_data[0];
        eu_consent_Helper.admob_app_id = admob_data[1];
        eu_consent_Helper.ad_mob_banner_id = admob_data[2];
        eu_consent_Helper.admob_interstial_ad_id = admob_data[3];
        eu_consent_Helper.ad_mob_native_ad_id = admob_data[4];
        eu_consent_Helper.MERCHANT_ID = admob_data[5];
        eu_consent_Helper.Inapp_PublicKey = admob_data[6];
        eu_consent_Helper.firebase_key = admob_data[7];

        MobileAds.initialize(getApplicationContext(), eu_consent_Helper.admob_app_id);

        String fb_code = StringFBCode();

        // Field 0 is not used; at least three parts are needed.
        String fb_data[] = fb_code.split("::");
        eu_consent_Helper.fb_native_id = fb_data[1];
        eu_consent_Helper.fb_inter_id = fb_data[2];
    }

    /**
     * True only when the installer package is one of the two listed; a null installer, as for an
     * app with no recorded installer, gives false.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so multidex is installed before any startup code runs.
        MultiDex.install(FireBaseInitializeApp.this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    static {
        // Loads the native library when the class is loaded, before either native method can be
        // called.
        System.loadLibrary("native-lib");
    }

    public native String StringAdmobCode();

    public native String StringFBCode();
}
