package com.lanmenex.smartlife.data.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device of the current house, kept on the device.
 */
@Entity(tableName = "device")
public class DeviceDetail {

    @PrimaryKey
    @NonNull
    public String deviceId = "";
    public String productKey;
    public String name;
    public String mac;
    public String deviceType;
    public String otherType;
    public int houseId;
}
