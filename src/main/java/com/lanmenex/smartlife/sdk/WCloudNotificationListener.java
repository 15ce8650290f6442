package com.lanmenex.smartlife.sdk;

/**
 * Receives an incoming notification; held by the session for the app.
 */
public interface WCloudNotificationListener {
}
