package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Firmware of one device and the newest version offered for it.
 */
public class WCloudDeviceFirmwareInfo {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("product_key")
    private String productKey;
    @SerializedName("current_version")
    private String currentVersion;
    @SerializedName("new_version")
    private String newVersion;
    private String url;
}
