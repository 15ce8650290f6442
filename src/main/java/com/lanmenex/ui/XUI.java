package com.lanmenex.ui;

import android.app.Application;

/**
 * Entry point of the app's UI kit: keeps the application for its widgets.
 */
public class XUI {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
