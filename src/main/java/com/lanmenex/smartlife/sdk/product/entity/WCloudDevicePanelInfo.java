package com.lanmenex.smartlife.sdk.product.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The control panel bundle of a product.
 */
public class WCloudDevicePanelInfo {
    private String version;
    private String url;
    @SerializedName("module_name")
    private String moduleName;
}
