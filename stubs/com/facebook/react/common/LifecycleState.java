/*
 * Plain stand-in for React Native's LifecycleState (com.facebook.react.common); see ReactInstanceManager.
 */
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
