package com.lanmenex.smartlife.sdk.scene.entity;

import com.google.gson.annotations.SerializedName;

/**
 * When an automation runs: a device state.
 */
public class WCloudSceneCondtion {
    @SerializedName("device_id")
    private String deviceId;
    private String identifier;
    private String operator;
    private Object value;
}
