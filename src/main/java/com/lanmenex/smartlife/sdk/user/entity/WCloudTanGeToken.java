package com.lanmenex.smartlife.sdk.user.entity;

/**
 * Token for the third-party camera service.
 */
public class WCloudTanGeToken {

    private String token;

    public String getToken() {
        return token;
    }
}
