package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A device bound to a house.
 */
public class WCloudDevice {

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
}
