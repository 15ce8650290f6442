package com.lanmenex.smartlife.common.utils;

import android.os.Build;

/**
 * Android 12 brought the Bluetooth scan and connect permissions.
 */
public class PermissionUtil {

    public static boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
