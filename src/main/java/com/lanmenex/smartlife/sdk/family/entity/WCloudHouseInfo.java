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
    private int role;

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
}
