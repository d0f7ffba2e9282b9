// Stand-in for the FastSave library (com.appizona.yehiahd:fastsave, not served): a small working replacement.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide boolean settings kept in a private SharedPreferences file. init must run before getInstance.
 */
public class FastSave {

    private static FastSave instance;
    private final SharedPreferences preferences;

    private FastSave(Context context) {
        preferences = context.getSharedPreferences("fast_save", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context);
    }

    public static FastSave getInstance() {
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** False when the key was never saved. */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
