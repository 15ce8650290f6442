package com.lanmenex.smartlife.rn.react;

import android.app.Application;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The native packages the app's React Native pages use: none beyond React Native's own.
 */
public class PackageList {

    private static final PackageList INSTANCE = new PackageList();

    public static PackageList getInstance() {
        return INSTANCE;
    }

    public PackageList setApplication(Application application) {
        return this;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
