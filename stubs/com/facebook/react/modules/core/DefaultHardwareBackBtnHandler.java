/*
 * Plain stand-in for React Native's back-button handler (com.facebook.react.modules.core); see
 * ReactInstanceManager.
 */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
