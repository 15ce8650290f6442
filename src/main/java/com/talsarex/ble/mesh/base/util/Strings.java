/*
 * Gives the short time-zone id by delegating to the cloud device-registration helper.
 */
package com.talsarex.ble.mesh.base.util;

import com.lanmenex.smartlife.sdk.device.WCloudDeviceRegistration;

public final class Strings {

    private Strings() {
    }

    /**
     * The current offset as "GMT+08:00".
     */
    public static String getShortTimeZoneId() {
        return new WCloudDeviceRegistration().getShortTimeZoneId();
    }
}
