package com.lanmenex.smartlife.data.repository.data;

import com.blankj.utilcode.util.GsonUtils;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;

/**
 * What the app keeps between starts: the signed-in authorization and the chosen cloud region.
 */
public class AppDataRepository {

    private static final String KEY_AUTH = "auth";
    private static final String KEY_SERVER_LOCATION = "server_location";
    private static final String KEY_BLUR_VIEW = "blur_view";

    public static WCloudAuthorization getLoggedInAuthorization() {
        String json = SPUtils.get().getString(KEY_AUTH);
        return json == null ? null : GsonUtils.fromJson(json, WCloudAuthorization.class);
    }

    public static void saveTokenInfo(WCloudAuthorization authorization) {
        SPUtils.get().putString(KEY_AUTH, GsonUtils.toJson(authorization));
    }

    /** 0 while no region was chosen. */
    public static int getServerLocation() {
        return SPUtils.get().getInt(KEY_SERVER_LOCATION);
    }

    /** The blurred picture of a screen, as a Base64 PNG. */
    public static void saveBlurView(String image) {
        SPUtils.get().putString(KEY_BLUR_VIEW, image);
    }
}
