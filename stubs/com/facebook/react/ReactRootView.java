/*
 * Plain stand-in for React Native's ReactRootView (com.facebook.react); see ReactInstanceManager. It
 * is the empty view a module would render into, and knows which module it shows.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private String moduleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        manager.createReactContext();
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public void unmountReactApplication() {
        moduleName = null;
    }
}
