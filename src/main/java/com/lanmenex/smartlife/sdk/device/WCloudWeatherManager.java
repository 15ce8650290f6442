/*
 * Fetches current weather for a location through NetworkManager's default service, in two response
 * formats, and hands the result to a WCloudHttpCallback. Both requests check their arguments
 * first, take the weather language from the session's system settings, subscribe on the RxJava io
 * scheduler and report through a BaseObserver3. getInstance creates one shared instance on its
 * first call.
 */
package com.lanmenex.smartlife.sdk.device;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.WCloudSystemSettings;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherInfo;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.network.BaseObserver3;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

public class WCloudWeatherManager {
    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static WCloudWeatherManager getInstance() {
        if (weatherManager == null) {
            weatherManager = new WCloudWeatherManager();
        }
        return weatherManager;
    }
    private static WCloudWeatherManager weatherManager = null;


    public void requsetWeatherNow(String location,String key, WCloudHttpCallback<WCloudWeatherV7Info.NowDTO> callback) {

        // A null callback ends the call silently, since there is nowhere to report the problem. An
        // empty location or key reports error -1 and sends no request.
        if (callback==null||TextUtils.isEmpty(location) || TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.httpFailureCallback(new WCloudHTTPError(-1, "参数不全"));
            }

            return;
        }
        // The language is read on every call, so a change to the session settings applies from the
        // next request.
        final WCloudSystemSettings.WCloudLanguageType languageType = WCloudSessionManager.sharedInstance().getSystemSettings().languageType;

        NetworkManager.getInstance().
                getDefaultService().
                getWeatherInfo(location,languageType.getWeatherLang(), key).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver3<WCloudWeatherV7Info>() {
                    @Override
                    public void onSuccess(WCloudWeatherV7Info weatherInfo) {
                        // Only the code "200" counts as success, and then only the now section is
                        // delivered rather than the whole response.
                        if (TextUtils.equals("200", weatherInfo.getCode())) {
                            callback.httpSuccessCallback(weatherInfo.getNow());
                        } else {
                            // Any other code is parsed into the error code, e.g. "404" gives error
                            // 404 with "data  error". A null or non-numeric code makes parseInt
                            // throw, and the catch reports -1 instead.
                            try {
                                callback.httpFailureCallback(new WCloudHTTPError(Integer.parseInt(weatherInfo.getCode()),"data  error" ));
                            } catch (Exception e) {
                                callback.httpFailureCallback(new WCloudHTTPError(-1,"unknown  error" ));
                            }

                        }
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });

    }


    /**
     * Unlike requsetWeatherNow, the response is passed through whole, with no check of its status
     * code.
     */
    public void requsetWeatherNowS6(String location,String key, WCloudHttpCallback<WCloudWeatherInfo> callback) {

        if (callback==null||TextUtils.isEmpty(location) || TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.httpFailureCallback(new WCloudHTTPError(-1, "参数不全"));
            }
            return;
        }
        final WCloudSystemSettings.WCloudLanguageType languageType = WCloudSessionManager.sharedInstance().getSystemSettings().languageType;

        NetworkManager.getInstance().
                getDefaultService().
                getWeatherInfoS6(location,languageType.getWeatherLang(), key).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseObserver3<WCloudWeatherInfo>() {
                    @Override
                    public void onSuccess(WCloudWeatherInfo weatherInfo) {
                        callback.httpSuccessCallback(weatherInfo);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });

    }

}
