package com.lanmenex.smartlife.sdk.share.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A code that gives its holder a share.
 */
public class WCloudDeviceShareCode {
    @SerializedName("share_code")
    private String shareCode;
    @SerializedName("expire_time")
    private int expireTime;

    public String getShareCode() {
        return shareCode;
    }
}
