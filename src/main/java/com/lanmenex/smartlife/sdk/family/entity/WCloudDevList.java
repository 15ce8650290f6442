package com.lanmenex.smartlife.sdk.family.entity;

import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import java.util.List;

/**
 * The home page's device catalog, in display order.
 */
public class WCloudDevList {
    private List<WCloudDevice> list;

    public List<WCloudDevice> getList() {
        return list;
    }
}
