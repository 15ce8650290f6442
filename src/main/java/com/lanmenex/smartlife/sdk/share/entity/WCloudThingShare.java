/*
 * Holds one share record of a remark, an integer role, a thing id and a username; the two-argument
 * constructor leaves thing_id and username null.
 */
package com.lanmenex.smartlife.sdk.share.entity;

public class WCloudThingShare {
    private String remark;
    private Integer role;
    private String thing_id;
    private String username;


    public WCloudThingShare(String remark, int role, String thing_id, String username) {
        this.remark = remark;
        this.role = role;
        this.thing_id = thing_id;
        this.username = username;
    }

    public WCloudThingShare(String remark, int role) {
        this.remark = remark;
        this.role = role;
    }

}
