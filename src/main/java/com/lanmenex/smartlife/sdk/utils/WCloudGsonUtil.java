/*
 * Holds one shared Gson that parses Map<String, Object> values with GsonTypeAdapter instead of
 * Gson's default map handling.
 */
package com.lanmenex.smartlife.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanmenex.smartlife.sdk.network.GsonTypeAdapter;

import java.util.Map;

public class WCloudGsonUtil {

    public static Gson GSON = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
    }.getType(), new GsonTypeAdapter()).create();
}
