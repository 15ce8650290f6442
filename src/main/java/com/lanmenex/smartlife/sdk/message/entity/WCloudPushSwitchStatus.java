/*
 * Gson fills this from the server's push-switch answer. Each entry in control_list pairs a type
 * string with whether pushes of that type are enabled.
 */
package com.lanmenex.smartlife.sdk.message.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's push switches.
 */
public class WCloudPushSwitchStatus {

    /**
     * Gson reads this from the JSON key control_list, not from the field's own name.
     */
    @SerializedName("control_list")
    private List<ControlListBean> controlList;

    public List<ControlListBean> getControlList() {
        return controlList;
    }

    public static class ControlListBean {
        private String type;
        private boolean enable;

        public String getType() {
            return type;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
