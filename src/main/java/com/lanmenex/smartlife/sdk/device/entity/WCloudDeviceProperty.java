/*
 * properties keeps each value as Gson parsed it into Object, so numbers arrive as Double and
 * nested objects as maps.
 */
package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The current property values of one device.
 */
public class WCloudDeviceProperty {

    @SerializedName("device_id")
    private String deviceId;
    private Map<String, Object> properties;

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
