/*
 * Two levels of Gson mapping: room_list holds WCloudRoomInfo entries, each with room_id, name and
 * a device_list of WCloudDevice. The static nested class is also used by WCloudFamilyDetail,
 * WCloudHouseDetail and WCloudRoomList.
 */
package com.lanmenex.smartlife.sdk.family.entity;

import com.google.gson.annotations.SerializedName;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import java.util.List;

/**
 * The rooms of a house, each with its devices.
 */
public class WCloudRoomInfoList {
    @SerializedName("room_list")
    private List<WCloudRoomInfo> roomList;

    public List<WCloudRoomInfo> getRoomList() {
        return roomList;
    }

    public static class WCloudRoomInfo {
        @SerializedName("room_id")
        private int roomId;
        private String name;
        @SerializedName("device_list")
        private List<WCloudDevice> deviceList;

        public int getRoomId() {
            return roomId;
        }

        public String getName() {
            return name;
        }

        /**
         * Null when device_list is absent, so check it before iterating.
         */
        public List<WCloudDevice> getDeviceList() {
            return deviceList;
        }
    }
}
