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
    /** The Bluetooth side: address, "local_ble" or a mesh type, and the local kind ("0" HF, "1" BK, "2" with token). */
    @SerializedName("mac")
    private String mac;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("other_type")
    private String otherType;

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

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOtherType() {
        return otherType;
    }
}
