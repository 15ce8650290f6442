package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the device behind a pairing token is registered in the cloud.
 */
public class WCloudDeviceBindResult {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("product_key")
    private String productKey;
    @SerializedName("bind_status")
    private int bindStatus;
}
