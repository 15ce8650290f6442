package com.lanmenex.smartlife.common.react;

/**
 * The app's React Native pages. Each runs its own instance in ReactActivity, which follows that
 * activity's lifecycle, so a pausing home screen leaves nothing else to pause.
 */
public class ReactNativeManager {

    private static final ReactNativeManager INSTANCE = new ReactNativeManager();

    public static ReactNativeManager getInstance() {
        return INSTANCE;
    }

    public void onPaused() {
    }
}
