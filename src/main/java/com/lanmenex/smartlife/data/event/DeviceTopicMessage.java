package com.lanmenex.smartlife.data.event;

import com.google.gson.annotations.SerializedName;

/**
 * A message to or from a device through the cloud's push channel: a command, the device and its
 * data.
 */
public class DeviceTopicMessage<T> {

    private final int command;
    @SerializedName("device_id")
    private final String deviceId;
    private T data;

    public DeviceTopicMessage(int command, String deviceId) {
        this.command = command;
        this.deviceId = deviceId;
    }

    public DeviceTopicMessage<T> setData(T data) {
        this.data = data;
        return this;
    }

    public int getCommand() {
        return command;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public T getData() {
        return data;
    }
}
