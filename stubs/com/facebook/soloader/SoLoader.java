/*
 * Plain stand-in for SoLoader (com.facebook.soloader): React Native's native libraries are Android
 * builds that cannot load on this JVM, so there is nothing to load.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
