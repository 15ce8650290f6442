package com.lanmenex.smartlife.sdk.product.entity;

import com.google.gson.annotations.SerializedName;

/**
 * How to link a voice speaker.
 */
public class WCloudSpeaker {
    private String speaker;
    @SerializedName("guide_url")
    private String guideUrl;
}
