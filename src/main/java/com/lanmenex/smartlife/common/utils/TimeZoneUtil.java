package com.lanmenex.smartlife.common.utils;

import com.lanmenex.smartlife.sdk.device.WCloudDeviceRegistration;

public class TimeZoneUtil {

    /** The current offset, as the cloud names time zones ("GMT+08:00"). */
    public static String getCurrentTimeZone() {
        return new WCloudDeviceRegistration().getShortTimeZoneId();
    }
}
