package com.lanmenex.smartlife.sdk;

/**
 * Receives a notification the user opened; held by the session for the app.
 */
public interface WCloudNotificationOpenListener {
}
