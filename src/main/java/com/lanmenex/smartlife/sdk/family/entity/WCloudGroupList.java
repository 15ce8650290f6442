package com.lanmenex.smartlife.sdk.family.entity;

import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;
import java.util.List;

/**
 * The home page's group catalog, in display order.
 */
public class WCloudGroupList {
    private List<WCloudGroupInfo> list;

    public List<WCloudGroupInfo> getList() {
        return list;
    }
}
