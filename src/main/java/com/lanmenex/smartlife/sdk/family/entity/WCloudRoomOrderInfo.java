package com.lanmenex.smartlife.sdk.family.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The place of one room in the room order.
 */
public class WCloudRoomOrderInfo {
    @SerializedName("room_id")
    private int roomId;
    private int sort;

    public WCloudRoomOrderInfo(int roomId, int sort) {
        this.roomId = roomId;
        this.sort = sort;
    }
}
