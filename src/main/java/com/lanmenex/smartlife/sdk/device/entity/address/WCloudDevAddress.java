package com.lanmenex.smartlife.sdk.device.entity.address;

import java.util.List;

/**
 * Mesh unicast addresses the cloud allocated in a house.
 */
public class WCloudDevAddress {

    private List<Integer> address;

    public List<Integer> getAddress() {
        return address;
    }
}
