/*
 * Pairs a device id with a product key under snake_case JSON names. The constructor and Gson both
 * fill it; a missing key leaves its field null.
 */
package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A member device of a group.
 */
public class WCloudGroupDevice {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("product_key")
    private String productKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductKey() {
        return productKey;
    }

    public WCloudGroupDevice(String deviceId, String productKey) {
        this.deviceId = deviceId;
        this.productKey = productKey;
    }
}
