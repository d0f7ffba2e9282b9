/*
 * Static getters and setters over one private preferences file. Each takes its key from the
 * caller, so the three values share the file and must use different keys. Each getter falls back
 * to its own default when its key was never written.
 */
package com.talverel.dev.cng.pump.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fuel price screen's saved state and city. Before anything is saved the getters give
 * PriceActivity's own starting values: Maharashtra, mumbai, Mumbai.
 */
public class SharedPreferenceValue {

    private static final String PREFS_NAME = "price_selection";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSelectedState(String key, Context context) {
        return getPrefs(context).getString(key, "Maharashtra");
    }

    public static void setSelectedState(String key, String value, Context context) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getter called right after sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getSelectedCityCode(String key, Context context) {
        return getPrefs(context).getString(key, "mumbai");
    }

    public static void setSelectedCityCode(String key, String value, Context context) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getSelectedCity(String key, Context context) {
        return getPrefs(context).getString(key, "Mumbai");
    }

    public static void setSelectedCity(String key, String value, Context context) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
