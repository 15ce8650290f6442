/*
 * Plain stand-in for React Native's ReactContext (com.facebook.react.bridge); see ReactInstanceManager.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {

    public ReactContext(Context base) {
        super(base);
    }

    public void onHostResume(Activity activity) {
    }

    public void destroy() {
    }
}
