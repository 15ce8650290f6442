/*
 * Activity lifecycle callbacks that log creation, resumption and destruction of each activity by
 * its class's simple name; the other callbacks do nothing.
 */
package com.lanmenex.smartlife.common.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;

/**
 * Logs the screens as they come and go.
 */
public class AppLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Logs the class's simple name only, so two instances of one screen produce identical
        // lines.
        LogUtils.d("created " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.d("resumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.d("destroyed " + activity.getClass().getSimpleName());
    }
}
