/*
 * Holds a product's trigger and implement feature lists as Gson parses them; each getter returns
 * its list as stored, or null when the key was absent.
 */
package com.lanmenex.smartlife.sdk.product.entity;

import java.util.List;

/**
 * The triggers and actions of a product.
 */
public class WCloudDeviceFeatureParentInfo {
    private List<WCloudDeviceFeatureInfo> trigger;
    private List<WCloudDeviceFeatureInfo> implement;

    public List<WCloudDeviceFeatureInfo> getTrigger() {
        return trigger;
    }

    public List<WCloudDeviceFeatureInfo> getImplement() {
        return implement;
    }
}
