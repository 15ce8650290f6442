/*
 * houseId is parsed from house_id but has no getter. Each room reuses WCloudRoomInfo, so it
 * carries its own device_list.
 */
package com.lanmenex.smartlife.sdk.family.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A house with its rooms and their devices.
 */
public class WCloudFamilyDetail {
    @SerializedName("house_id")
    private int houseId;
    private String name;
    private List<WCloudRoomInfoList.WCloudRoomInfo> rooms;

    public String getName() {
        return name;
    }

    public List<WCloudRoomInfoList.WCloudRoomInfo> getRooms() {
        return rooms;
    }
}
