/*
 * Set only through the constructor and without getters. It carries device_id and product_key under
 * those JSON names.
 */
package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One device whose properties are asked for.
 */
public class WCloudDeviceRequestInfo {

    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("product_key")
    private String productKey;

    public WCloudDeviceRequestInfo(String deviceId, String productKey) {
        this.deviceId = deviceId;
        this.productKey = productKey;
    }
}
