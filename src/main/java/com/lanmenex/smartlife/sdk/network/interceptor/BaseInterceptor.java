/*
 * Rebuilds a request's identity and signing headers. Old app id, key, language, timestamp,
 * signature and Authorization headers are removed, and fresh values are added from the session
 * settings. A separate map of the values to sign is passed to CodeMachine, and its result becomes
 * the sn header. Subclasses call convertRequest when they need a request re-signed with the
 * current token.
 */
package com.lanmenex.smartlife.sdk.network.interceptor;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

public abstract class BaseInterceptor implements Interceptor {

    /**
     * When true, app_id also goes into the signed map; app_key and ts are signed either way.
     */
    public boolean isMsgServer = false;

    //生成 headers，重新生就签名,重新组装request
    protected Request convertRequest(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        // addHeader appends, so old values are stripped first to keep a re-sent request from
        // carrying duplicate or stale headers.
        requestBuilder.removeHeader("app_key");
        requestBuilder.removeHeader("app_id");
        requestBuilder.removeHeader("appkey");
        requestBuilder.removeHeader("appid");
        requestBuilder.removeHeader("lan");
        requestBuilder.removeHeader("ts");
        requestBuilder.removeHeader("sn");
        requestBuilder.removeHeader("Authorization");

        requestBuilder.addHeader("app_id", WCloudSessionManager.sharedInstance().systemSettings.appId);
        requestBuilder.addHeader("appid", WCloudSessionManager.sharedInstance().systemSettings.appId);
        requestBuilder.addHeader("app_key", WCloudSessionManager.sharedInstance().systemSettings.appKey);
        requestBuilder.addHeader("appkey", WCloudSessionManager.sharedInstance().systemSettings.appKey);
        requestBuilder.addHeader("lan", WCloudSessionManager.sharedInstance().systemSettings.languageType.getValue());


        // Whole seconds, e.g. 12345678 ms becomes "12345"; the same string is used for the header
        // and the signature.
        long ts =  System.currentTimeMillis() / 1000;
        String tsStr = "" + ts;
        requestBuilder.addHeader("ts", tsStr);

        String bodyyString = HttpUtils.requestBody2String(request.body());



        Map<String, Object> headers = new HashMap<>();

        // The body is signed only when non-empty and typed application/json; form and other bodies
        // stay out of the signature.
        if (!TextUtils.isEmpty(bodyyString) && TextUtils.equals(request.body().contentType().type(), "application") && TextUtils.equals(request.body().contentType().subtype(), "json")) {
            headers.put("body", bodyyString);
        }

        if (isMsgServer) {
            headers.put("app_id", WCloudSessionManager.sharedInstance().systemSettings.appId);
        }
        headers.put("app_key", WCloudSessionManager.sharedInstance().systemSettings.appKey);
        headers.put("ts", tsStr);

        WCloudAuthorization authorization = WCloudSessionManager.sharedInstance().getAuthorization();

        if (authorization != null && (!TextUtils.isEmpty(authorization.getAccessToken()) || !TextUtils.isEmpty(authorization.getRefreshToken()))) {
            String at = authorization.getAccessToken();
            // The refresh endpoint gets the refresh token as bearer, every other path the access
            // token.
            if (TextUtils.equals("/api/v1/user/refresh_token", request.url().url().getPath())) {
                at = authorization.getRefreshToken();
            }
            requestBuilder.addHeader("Authorization", "Bearer " + at);
            headers.put("Authorization", "Bearer " + at);
        }

        // With no form body passed, sn is the MD5 of the sorted map entries plus the app secret.
        String sign = CodeMachine.signByFormBody(null, headers);

        requestBuilder.addHeader("sn", sign);
        return requestBuilder.build();
    }
}
