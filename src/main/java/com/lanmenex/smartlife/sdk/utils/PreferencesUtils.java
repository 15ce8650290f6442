/*
 * Both methods open the same private preferences file by name. getString returns null for a
 * missing key, and putString saves with apply, which writes to disk in the background.
 */
package com.lanmenex.smartlife.sdk.utils;

import android.content.Context;

/**
 * Strings the SDK keeps in its own SharedPreferences file.
 */
public class PreferencesUtils {

    private static final String NAME = "wcloud_sdk";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
