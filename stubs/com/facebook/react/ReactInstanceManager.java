/*
 * Plain stand-in for React Native's ReactInstanceManager (com.facebook.react): React Native runs its
 * JS engine through Android native libraries that cannot load on this JVM, so no JS runs. The
 * stand-in keeps what the host hands it (packages, host lifecycle) so the host runs as it
 * would: with no JS to consume a back press, it goes to the host's default handling.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private LifecycleState lifecycleState;
    private DefaultHardwareBackBtnHandler backHandler;
    private ReactContext currentReactContext;

    private ReactInstanceManager(Builder builder) {
        application = builder.application;
        lifecycleState = builder.initialLifecycleState;
    }

    public static Builder builder() {
        return new Builder();
    }

    void createReactContext() {
        currentReactContext = new ReactContext(application);
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        backHandler = handler;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        backHandler = null;
    }

    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }

    /**
     * React Native passes the result on to the running context's activity listeners, but here it
     * is dropped.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void showDevOptionsDialog() {
    }

    public void destroy() {
        currentReactContext = null;
    }

    public static class Builder {
        private Application application;
        private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;
        private final List<ReactPackage> packages = new ArrayList<>();

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        /**
         * This setter, like those for the bundle file, module path, developer support and
         * exception handler, ignores its argument, while React Native's builder keeps it.
         */
        public Builder setCurrentActivity(Activity activity) {
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            return this;
        }

        public Builder setJSMainModulePath(String path) {
            return this;
        }

        public Builder addPackages(List<ReactPackage> reactPackages) {
            packages.addAll(reactPackages);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            initialLifecycleState = state;
            return this;
        }

        public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
            return this;
        }

        /**
         * React Native's builder fails when no application is set or when neither a JS bundle file
         * nor a main module path is given, but this one builds without any of them.
         */
        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }
}
