package com.lanmenex.smartlife.sdk.login;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Tokens of a signed-in session. expirePeriod is the access token's lifetime in days, counted from
 * updateAt.
 */
public class WCloudAuthorization {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expire_period")
    private String expirePeriod;
    private Date updateAt;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpirePeriod() {
        return expirePeriod;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }
}
