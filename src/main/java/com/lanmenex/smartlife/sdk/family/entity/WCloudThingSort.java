package com.lanmenex.smartlife.sdk.family.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The place of one device, group or room in its home-page catalog.
 */
public class WCloudThingSort {
    @SerializedName("thing_id")
    private String thingId;
    private int sort;

    public WCloudThingSort(String thingId, int sort) {
        this.thingId = thingId;
        this.sort = sort;
    }
}
