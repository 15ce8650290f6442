/*
 * Gson fills the fields from snake_case keys. The launcher compares versionCode with the installed
 * version code and passes downloadUrl to the upgrade helper.
 */
package com.lanmenex.smartlife.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The newest app version the cloud offers.
 */
public class WCloudUpgradeInfo {

    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("download_url")
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
