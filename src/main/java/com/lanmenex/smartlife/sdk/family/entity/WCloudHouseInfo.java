/*
 * Gson-filled summary of one house. The id, role and counts default to 0 when a key is absent.
 */
package com.lanmenex.smartlife.sdk.family.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A house of the user.
 */
public class WCloudHouseInfo {
    @SerializedName("house_id")
    private int houseId;
    private String name;
    private String address;
    /**
     * Returned as a plain int; no meaning is assigned to its values here.
     */
    private int role;
    /**
     * The counts are taken from the answer, not derived from any room or device lists.
     */
    @SerializedName("device_num")
    private int deviceNum;
    @SerializedName("room_num")
    private int roomNum;

    public int getHouseId() {
        return houseId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRole() {
        return role;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public int getRoomNum() {
        return roomNum;
    }
}
