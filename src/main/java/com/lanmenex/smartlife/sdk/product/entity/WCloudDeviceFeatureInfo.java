package com.lanmenex.smartlife.sdk.product.entity;

/**
 * One capability a scene can use as trigger or action.
 */
public class WCloudDeviceFeatureInfo {
    private String identifier;
    private String name;
}
