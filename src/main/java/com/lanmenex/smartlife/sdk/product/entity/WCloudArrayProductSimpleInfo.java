package com.lanmenex.smartlife.sdk.product.entity;

import java.util.List;

/**
 * Short product infos for a product key.
 */
public class WCloudArrayProductSimpleInfo {
    private List<WCloudProductInfo> list;
}
