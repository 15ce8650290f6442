/*
 * Holds the task log as untyped JSON objects, one map per entry.
 */
package com.lanmenex.smartlife.sdk.message.entity;

import java.util.List;
import java.util.Map;

/**
 * The message centre's task log.
 */
public class WCloudTaskLogList {

    private List<Map<String, Object>> list;

    public List<Map<String, Object>> getList() {
        return list;
    }
}
