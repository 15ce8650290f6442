/*
 * Writes error messages to the Android log under the tag MeshStack.
 */
package com.talsarex.ble.mesh.base.util;

import android.util.Log;

public class MeshLogger {

    private static final String TAG = "MeshStack";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
