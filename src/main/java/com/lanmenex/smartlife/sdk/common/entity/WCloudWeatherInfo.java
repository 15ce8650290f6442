package com.lanmenex.smartlife.sdk.common.entity;

import java.util.Map;

/**
 * The older weather answer, passed on whole.
 */
public class WCloudWeatherInfo {
    private String status;
    private Map<String, Object> now;
}
