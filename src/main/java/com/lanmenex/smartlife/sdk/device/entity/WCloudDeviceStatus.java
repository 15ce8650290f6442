package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Bind state of a device being set up; bind_status 1 means bound.
 */
public class WCloudDeviceStatus {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("bind_status")
    private int bindStatus;
    private boolean online;

    public int getBindStatus() {
        return bindStatus;
    }
}
