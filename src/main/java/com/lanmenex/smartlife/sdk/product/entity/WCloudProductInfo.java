/*
 * Gson model of an addable product: the four JSON keys map to camel-case fields through
 * @SerializedName, and getters expose the key, name and icon.
 */
package com.lanmenex.smartlife.sdk.product.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A product the app can add.
 */
public class WCloudProductInfo {
    @SerializedName("product_key")
    private String productKey;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_icon")
    private String productIcon;
    /**
     * The key as spelled here must match the JSON exactly.
     */
    @SerializedName("paring_type")
    private String paringType;

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductIcon() {
        return productIcon;
    }
}
