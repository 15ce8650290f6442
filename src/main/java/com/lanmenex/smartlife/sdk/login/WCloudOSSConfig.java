package com.lanmenex.smartlife.sdk.login;

import com.google.gson.annotations.SerializedName;

/**
 * Object-storage upload credentials; the answer carries its own StatusCode instead of the envelope.
 */
public class WCloudOSSConfig {

    @SerializedName("StatusCode")
    private int statusCode;
    private String msg;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }
}
