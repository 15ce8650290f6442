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
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("room_id")
    private int roomId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getRoomId() {
        return roomId;
    }
}
