/*
 * One shared-preferences file behind a process-wide singleton. init must run with a Context before
 * any get or put, since preferences stays null until then. A missing key reads as null for strings
 * and 0 for ints.
 */
package com.lanmenex.smartlife.data.repository.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store.
 */
public class SPUtils {

    private static final String NAME = "smartlife";
    private static final SPUtils INSTANCE = new SPUtils();
    private SharedPreferences preferences;

    public static SPUtils get() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putDouble(String key, double value) {
        // Stores the double's raw bit pattern as a long, so it comes back exactly when read with
        // Double.longBitsToDouble.
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
