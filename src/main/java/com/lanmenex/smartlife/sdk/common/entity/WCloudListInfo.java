/*
 * Generic over the element type. list stays null when the answer has no list key.
 */
package com.lanmenex.smartlife.sdk.common.entity;

import java.util.List;

/**
 * A list answer: {"list": [...]}.
 */
public class WCloudListInfo<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
