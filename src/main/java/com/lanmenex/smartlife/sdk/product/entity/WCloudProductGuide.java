package com.lanmenex.smartlife.sdk.product.entity;

/**
 * One step of a product's pairing guide.
 */
public class WCloudProductGuide {
    private String title;
    private String image;

    public String getTitle() {
        return title;
    }
}
