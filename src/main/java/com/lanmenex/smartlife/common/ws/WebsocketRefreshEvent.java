package com.lanmenex.smartlife.common.ws;

import com.google.gson.annotations.SerializedName;

/**
 * A change the cloud pushes on the websocket. The home tab reads types 1 and 5 as devices and their
 * online state, 2 and 4 as groups, 6 as a deleted device (with its id) and 7 as the Bluetooth devices;
 * any other type asks for a full refresh.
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
