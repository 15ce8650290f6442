package com.lanmenex.smartlife.common.core;

import android.app.Activity;

/**
 * Holds the screen it works for.
 */
public class ViewDelegate {

    private final Activity activity;

    public ViewDelegate(Activity activity) {
        this.activity = activity;
    }
}
