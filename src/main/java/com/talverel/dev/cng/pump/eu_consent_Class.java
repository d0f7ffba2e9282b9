/*
 * Decides whether the device counts as in the EEA and runs the one-time ad consent dialog.
 * SaveEEAUser derives a country code and saves whether it is in the list below. DoConsentProcess
 * shows a dialog that can only close through one of its two buttons, and each button saves both
 * consent flags.
 */
package com.talverel.dev.cng.pump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The EU consent step before ads: asks whether ads may be personalised and saves the answer in
 * FastSave ("ADS_CONSENT_SET", "SHOW_NON_PERSONALIZE_ADS"), which the screens' ad code reads.
 */
public class eu_consent_Class {

    // The EU members, Iceland, Liechtenstein and Norway.
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
            "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO");

    /** Saves "EEA_USER" from the SIM's country, or the default locale's where the SIM gives none. */
    public static void SaveEEAUser(Context context) {
        // Telephony may be missing on the device, in which case the locale supplies the country.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is a two-letter code, often in lower case, such as "de".
        String country = telephony == null ? null : telephony.getSimCountryIso();
        // The locale's country can itself be empty, which matches no entry and saves false.
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing with Locale.US turns "de" into "DE" regardless of the device language,
        // matching the form of the list.
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(country.toUpperCase(Locale.US)));
    }

    public static boolean isOnline(Context context) {
        return AppHelper.isOnline(context);
    }

    public static void DoConsentProcess(Context context, Activity activity) {
        // setCancelable(false) stops back or an outside tap from closing the dialog, so the flags
        // are only saved through a button.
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
        // ADS_CONSENT_SET is set true on either answer; the second flag records which answer was
        // given.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalised);
    }
}
