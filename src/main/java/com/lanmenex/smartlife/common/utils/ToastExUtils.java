package com.lanmenex.smartlife.common.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short messages; a warning (type 2) stays longer.
 */
public class ToastExUtils {

    public static void showCustomToast(int type, String message) {
        Toast.makeText(Utils.getApp(), message, type == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
