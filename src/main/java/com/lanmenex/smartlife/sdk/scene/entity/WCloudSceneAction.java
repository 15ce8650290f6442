/*
 * One device command in a scene, with all three fields set by the constructor. The value field is
 * an Object, so Gson writes it by its runtime type.
 */
package com.lanmenex.smartlife.sdk.scene.entity;

import com.google.gson.annotations.SerializedName;

/**
 * What a scene does: a device command.
 */
public class WCloudSceneAction {
    @SerializedName("device_id")
    private String deviceId;
    private String identifier;
    private Object value;

    public WCloudSceneAction(String deviceId, String identifier, Object value) {
        this.deviceId = deviceId;
        this.identifier = identifier;
        this.value = value;
    }
}
