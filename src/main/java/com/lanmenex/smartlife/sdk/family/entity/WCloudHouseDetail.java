/*
 * Like WCloudFamilyDetail plus address and members. Each member stays an untyped map of whatever
 * keys the cloud sends. houseId and address are parsed but have no getters.
 */
package com.lanmenex.smartlife.sdk.family.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;

/**
 * A house with its rooms and members.
 */
public class WCloudHouseDetail {
    @SerializedName("house_id")
    private int houseId;
    private String name;
    private String address;
    private List<WCloudRoomInfoList.WCloudRoomInfo> rooms;
    private List<Map<String, Object>> members;

    public String getName() {
        return name;
    }

    public List<WCloudRoomInfoList.WCloudRoomInfo> getRooms() {
        return rooms;
    }

    public List<Map<String, Object>> getMembers() {
        return members;
    }
}
