/*
 * Wraps android.util.Log: d logs a throwable under a given tag, and i logs a message under the
 * fixed TAG.
 */
package com.lanmenex.smartlife.sdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "WCloudSDK";

    public static void d(String tag, Throwable throwable) {
        Log.d(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
