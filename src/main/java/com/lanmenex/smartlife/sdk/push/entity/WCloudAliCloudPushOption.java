/*
 * Collects push channel credentials for several phone makers, set one by one through setters, with
 * no getters. The setters whose names contain underscores, such as setOppo_appKey, write the
 * camel-case fields, and any key never set stays null.
 */
package com.lanmenex.smartlife.sdk.push.entity;

/**
 * Keys of the phone makers' push channels.
 */
public class WCloudAliCloudPushOption {

    private String xiaomiId;
    private String xiaomiKey;
    private String oppoAppKey;
    private String oppoAppSecret;
    private String meizuAppId;
    private String meizuAppKey;

    public void setXiaomiId(String xiaomiId) {
        this.xiaomiId = xiaomiId;
    }

    public void setXiaomiKey(String xiaomiKey) {
        this.xiaomiKey = xiaomiKey;
    }

    public void setOppo_appKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public void setOppo_appSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
    }

    public void setMeizu_appId(String meizuAppId) {
        this.meizuAppId = meizuAppId;
    }

    public void setMeizu_appKey(String meizuAppKey) {
        this.meizuAppKey = meizuAppKey;
    }
}
