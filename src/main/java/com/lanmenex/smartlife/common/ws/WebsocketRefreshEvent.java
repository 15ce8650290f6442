package com.lanmenex.smartlife.common.ws;

import com.google.gson.annotations.SerializedName;

/**
 * A change the cloud pushes on the websocket: 1 device, 2 group, 4 group members, 5 online state,
 * 6 device deleted, 7 Bluetooth devices; others ask for a full refresh.
 */
public class WebsocketRefreshEvent {

    private int type;
    @SerializedName("device_id")
    private String deviceId;

    public int getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
