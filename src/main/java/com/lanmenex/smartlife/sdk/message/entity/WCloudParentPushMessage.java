/*
 * total is the count the cloud reports; list holds only this page's messages, each as an untyped
 * map.
 */
package com.lanmenex.smartlife.sdk.message.entity;

import java.util.List;
import java.util.Map;

/**
 * One page of the user's messages.
 */
public class WCloudParentPushMessage {

    private int total;
    private List<Map<String, Object>> list;

    public int getTotal() {
        return total;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }
}
