package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A pairing token that a device being set up presents to the cloud.
 */
public class WCloudParingToken {
    private String token;
    @SerializedName("expire_time")
    private int expireTime;

    public String getToken() {
        return token;
    }
}
