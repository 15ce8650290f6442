/*
 * Gson model of a pending share invitation: thing_type and thing_id name the shared item, and
 * getters expose only the id, type, thing id and owner.
 */
package com.lanmenex.smartlife.sdk.share.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A share invitation waiting for the invited user.
 */
public class WCloudStayShare {
    /**
     * This stays 0 if the JSON has no id.
     */
    private int id;
    @SerializedName("thing_type")
    private String thingType;
    @SerializedName("thing_id")
    private String thingId;
    private String username;
    private String owner;
    private String remark;
    private int role;

    public int getId() {
        return id;
    }

    public String getThingType() {
        return thingType;
    }

    public String getThingId() {
        return thingId;
    }

    public String getOwner() {
        return owner;
    }
}
