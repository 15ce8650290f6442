/*
 * Reads every response into a string and, on application code 1003, refreshes the token and
 * retries. Login and refresh-token URLs return their content as is. For other 2xx responses, a
 * refresh call runs on RxJava schedulers while this thread waits on a latch. On success the new
 * authorization is stored and the request is resent via buildRequest; on failure a synthesized
 * 1003 body is returned.
 */
package com.lanmenex.smartlife.sdk.network.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.HttpUtils;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WCloudCustomRespInterceptor implements Interceptor {
    public WCloudCustomRespInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        MediaType mediaType = response.body().contentType();
        // string() consumes the body, so every return path wraps content in a new ResponseBody
        // with the original media type.
        String content = response.body().string();

        // Substring match on the whole URL string.
        if (request.url().toString().contains("/api/v1/user/login") || request.url().toString().contains("/api/v1/user/refresh_token")) {
            return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
        }

        // A non-JSON or empty body makes parsing throw or yield null, and the content is then
        // returned unchanged via the catch.
        if (response.isSuccessful()) {
            try {
                Gson gson = new Gson();
                BaseResponse responseVo = gson.fromJson(content, BaseResponse.class);
                int customCode = responseVo.getCode();
                if (customCode == 1003) {
                    // The latch and one-element array carry the callbacks' outcome back to this
                    // thread; isRefresh stays false on an error or non-200 code.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    final boolean[] isRefresh = {false};
                    final WCloudSessionManager sessionManager = WCloudSessionManager.sharedInstance();
                    NetworkManager.getInstance().getDefaultService().refreshToken().subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread()).subscribe(new Consumer<BaseResponse<WCloudAuthorization>>() {
                        @Override
                        public void accept(BaseResponse<WCloudAuthorization> authorizationBaseResponse) throws Exception {

                            if (authorizationBaseResponse.getCode() == 200) {
                                sessionManager.configAuthorization(authorizationBaseResponse.getData());
                                isRefresh[0] = true;
                            }
                            countDownLatch.countDown();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            countDownLatch.countDown();
                        }
                    });
                    // Blocks with no timeout until either callback counts down.
                    countDownLatch.await();
                    if (isRefresh[0]) {
                        //重新请求
                        request = buildRequest(request);
                        return chain.proceed(request);
                    } else {
                        JsonObject jsonObject = new JsonObject();
                        // The OSS token URL reports 1003 under StatusCode, every other URL under
                        // code.
                        if (request.url().toString().contains("/api/v1/oss/get_oss_token")) {
                            jsonObject.addProperty("StatusCode", 1003);
                        } else {
                            jsonObject.addProperty("code", 1003);
                        }
                        jsonObject.addProperty("msg", "token失效");
                        return response.newBuilder().body(ResponseBody.create(mediaType, jsonObject.toString())).build();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
    }

    /**
     * Non-form bodies come back unchanged. A form body becomes the original encoded form, then
     * appKey, accessToken (only with an authorization) and sign, e.g. a=1 becomes
     * a=1&appKey=K&accessToken=T&sign=S.
     */
    private Request buildRequest(Request request) {
        Request newRequest = null;
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            Request.Builder builder = request.newBuilder();


            Map<String, Object> headers = new HashMap<>();

            // The sign covers only appKey, accessToken and the app secret, not the original form
            // fields.
            headers.put("appKey", WCloudSessionManager.sharedInstance().systemSettings.appKey);


            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("appKey", WCloudSessionManager.sharedInstance().systemSettings.appKey);

            WCloudAuthorization authorization = WCloudSessionManager.sharedInstance().getAuthorization();

            if (authorization != null) {
                formBuilder.add("accessToken", authorization.getAccessToken());
                headers.put("accessToken", authorization.getAccessToken());
            }


            formBuilder.add("sign", CodeMachine.signByFormBody(body, headers));
            body = formBuilder.build();
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");

            // request.body() is still the original form, since only the local variable was
            // reassigned; an empty original gets no leading '&'.
            String one = HttpUtils.requestBody2String(request.body());
            one += one.length() > 0 ? "&" : "";
            String two = HttpUtils.requestBody2String(body);

            // post() makes the rebuilt request a POST whatever its original method.
            newRequest = builder.post(RequestBody.create(mediaType, one + two)).build();
        } else {
            newRequest = request;
        }
        return newRequest;
    }
}
