package com.lanmenex.smartlife.sdk.product.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A product panel to try from a share code.
 */
public class WCloudProductPanelExpInfo {
    @SerializedName("product_key")
    private String productKey;
    private WCloudDevicePanelInfo panel;
}
