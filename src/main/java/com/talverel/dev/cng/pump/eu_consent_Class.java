package com.talverel.dev.cng.pump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The EU consent step before ads: asks whether ads may be personalised and saves the answer in
 * FastSave ("ADS_CONSENT_SET", "SHOW_NON_PERSONALIZE_ADS"), which the screens' ad code reads.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        return AppHelper.isOnline(context);
    }

    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("This app is free thanks to ads. May we show you ads personalised to your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes, personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No, non-personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean non_personalised) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalised);
    }
}
