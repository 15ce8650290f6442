package com.lanmenex.smartlife.common.event;

/**
 * Asks the home screen to check for a newer app version and upgrade to it.
 */
public class CheckUpgradeEvent {
}
