/*
 * Three share scopes: a whole house, one room, or one device.
 */
package com.lanmenex.smartlife.sdk.share;

public enum WCloudShareType {
    HOUSE_SHARE,
    ROOM_SHARE,
    DEVICE_SHARE
}
