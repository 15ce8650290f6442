/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.talsarex.ble.utils;

import android.util.Log;

public class MeshLogger {

    private static final String TAG = "BleMesh";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
