package com.lanmenex.smartlife.sdk.product.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A code that links a voice platform.
 */
public class WCloudSpeakerVerifyCode {
    private String code;
    @SerializedName("expire_time")
    private int expireTime;
}
