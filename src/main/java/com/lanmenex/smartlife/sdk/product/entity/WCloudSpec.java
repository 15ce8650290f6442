package com.lanmenex.smartlife.sdk.product.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One property of a product's thing model.
 */
public class WCloudSpec {
    private String identifier;
    private String name;
    @SerializedName("data_type")
    private String dataType;

    public String getIdentifier() {
        return identifier;
    }
}
