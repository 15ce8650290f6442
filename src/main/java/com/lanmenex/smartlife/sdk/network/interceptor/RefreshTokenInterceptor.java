/*
 * Watches each response for the listener's expired-token code and retries once after refreshing.
 * intercept reads the body without consuming it, parses it as a BaseResponse and compares its
 * code. On a match it calls refreshToken; a non-null result means the request is rebuilt through
 * convertRequest with the current token and sent again. refreshToken stores the new authorization
 * in the session and notifies the listener.
 */
package com.lanmenex.smartlife.sdk.network.interceptor;

import com.google.gson.reflect.TypeToken;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudTokenRefreshListener;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;
import com.lanmenex.smartlife.sdk.utils.LogUtil;
import com.lanmenex.smartlife.sdk.utils.WCloudGsonUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class RefreshTokenInterceptor extends BaseInterceptor {

    private WCloudTokenRefreshListener mTokenRefreshListener;
    /** The listener given at construction; without one, the session's current listener is used. */
    private final WCloudTokenRefreshListener mGivenListener;


    public RefreshTokenInterceptor(WCloudTokenRefreshListener tokenRefreshListener) {
        mTokenRefreshListener = tokenRefreshListener;
        mGivenListener = tokenRefreshListener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Without a constructor listener, the session's listener is looked up on each call; if
        // that is also null, the check never fires.
        if (mGivenListener == null) {
            mTokenRefreshListener = WCloudSessionManager.sharedInstance().getTokenRefreshListener();
        }
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // 获取responseBody的bufferedSource
                BufferedSource source = responseBody.source();
                // The full body is buffered and read through a clone, so the caller can still
                // consume the original response.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.getBuffer();
                // 使用UTF-8编码
                Charset charset = Charset.forName("UTF-8");
                // clone buffer before reading from it
                String content = buffer.clone().readString(charset);

                BaseResponse baseResponse = WCloudGsonUtil.GSON.fromJson(content, new TypeToken<BaseResponse<?>>() {}.getType());

                if (baseResponse != null && mTokenRefreshListener != null && baseResponse.getCode() == mTokenRefreshListener.getErrorCode()) {
                    LogUtil.i("token 失效");
                    WCloudAuthorization authorization = refreshToken(request.header("Authorization"));
                    if (authorization != null) {
                        // The retried response is returned without a second check; a null refresh
                        // result returns the first response instead.
                        return chain.proceed(convertRequest(request));
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any parse or refresh exception is swallowed, so non-JSON bodies simply pass through.
        return response;
    }

    /**
     * Synchronized so concurrent expired requests refresh one at a time. If the old header "Bearer
     * abc" lacks the session's current token "xyz", the session's authorization is returned with
     * no network call.
     */
    private synchronized WCloudAuthorization refreshToken(String oldToken) throws IOException {
        WCloudAuthorization auth = WCloudSessionManager.sharedInstance().getAuthorization();
        // 其他请求已刷新过token，直接使用新的
        if (oldToken != null && auth != null && !oldToken.contains(auth.getAccessToken())) {
            return auth;
        }

        // Blocking call on the default service; only code 200 counts, and non-null data is stored
        // in the session before the listener is told.
        BaseResponse<WCloudAuthorization> resp = NetworkManager.getInstance().getDefaultService().refreshTokenEx().execute().body();
        if (resp != null && resp.getCode() == 200) {
            auth = resp.getData();
            if (auth != null) {
                WCloudSessionManager.sharedInstance().configAuthorization(auth);
                mTokenRefreshListener.refreshToken(auth);
            }
            return auth;
        }
        return null;
    }
}
