package com.lanmenex.smartlife.sdk.family.entity;

import java.util.List;

/**
 * The home page's room catalog, in display order.
 */
public class WCloudRoomList {
    private List<WCloudRoomInfoList.WCloudRoomInfo> list;

    public List<WCloudRoomInfoList.WCloudRoomInfo> getList() {
        return list;
    }
}
