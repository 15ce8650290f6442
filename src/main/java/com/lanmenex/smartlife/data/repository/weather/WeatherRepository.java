/*
 * Returns the current weather for a coordinate, from a SharedPreferences cache when it still fits
 * and from WeatherDataSource otherwise. A cached entry is used only when it was saved within the
 * last two hours, under the current language setting, and inside a small box around the saved
 * point. In any other case, or when reading the entry throws, the network is queried instead. A
 * successful query overwrites the saved time, JSON body and language, and a failure leaves the
 * cache as it was. Both paths report to the caller as a ViewState.
 */
package com.lanmenex.smartlife.data.repository.weather;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lanmenex.smartlife.data.OnViewStateCallback;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.data.repository.BaseRepository;
import com.lanmenex.smartlife.data.repository.weather.source.WeatherDataSource;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

public class WeatherRepository extends BaseRepository {

    /**
     * Cache lifetime: 2 × 60 × 60 × 1000 = 7,200,000 ms, two hours.
     */
    private static final long SAVE_TIMES = 2 * 60 * 60 * 1000;
    private static final String KEY_WEATHER = "weather";
    private final WeatherDataSource weatherDataSource;
    private SPUtils mSPUtil;

    private static WeatherRepository mInstance;

    /**
     * Keeps one shared instance, so the data source argument only takes effect on the first call.
     * mSPUtil is assigned only here, so requsetWeatherNow needs an instance obtained through this
     * method.
     */
    public static WeatherRepository getInstance(WeatherDataSource weatherDataSource) {
        if (mInstance == null)
            mInstance = new WeatherRepository(weatherDataSource);
        if (mInstance.mSPUtil == null)
            mInstance.mSPUtil = SPUtils.getInstance(KEY_WEATHER);
        return mInstance;
    }

    public WeatherRepository(WeatherDataSource weatherDataSource) {
        this.weatherDataSource = weatherDataSource;
    }

    public void requsetWeatherNow(double lng, double lat, OnViewStateCallback<WCloudWeatherV7Info.NowDTO> callback) {
        long saveTimes = mSPUtil.getLong("saveTimes");
        String weatherLang = WCloudSessionManager.sharedInstance().systemSettings.languageType.getValue();
        // A zero saved time, or a language change since the last save, skips the cache and goes
        // straight to the query.
        if (saveTimes != 0 && TextUtils.equals(weatherLang, mSPUtil.getString("lang"))) {
            String sDetailInfo = mSPUtil.getString("detail");
            try {
                // An exception while parsing or reading the stored entry is caught below and falls
                // through to the network query.
                WCloudWeatherV7Info.NowDTO saveDetailBean = GsonUtils.fromJson(sDetailInfo, WCloudWeatherV7Info.NowDTO.class);
                double oldLng = saveDetailBean.getLon();
                double oldLat = saveDetailBean.getLat();
                // Example: an entry saved three hours ago gives 10,800,000 ms, more than
                // 7,200,000, so the cache is bypassed even at the same spot.
                if ((System.currentTimeMillis() - saveTimes <= SAVE_TIMES) && inRange(lng, lat, oldLng, oldLat)) {
                    LogUtils.d("天气信息在有效时间和范围内");
                    callback.onCallback(ViewState.ofSuccess(saveDetailBean));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        weatherDataSource.queryWeatherDetail(lng, lat, new WCloudHttpCallback<WCloudWeatherV7Info.NowDTO>() {
            @Override
            public void httpSuccessCallback(WCloudWeatherV7Info.NowDTO heWeather6Bean) {
                // Stores the requested coordinates rather than any the server returned, so the
                // next range check compares against the point the caller asked for.
                heWeather6Bean.setLat(lat);
                heWeather6Bean.setLon(lng);
                mSPUtil.put("saveTimes", System.currentTimeMillis());
                mSPUtil.put("detail", GsonUtils.toJson(heWeather6Bean));
                mSPUtil.put("lang", WCloudSessionManager.sharedInstance().systemSettings.languageType.getValue());
                callback.onCallback(ViewState.ofSuccess(heWeather6Bean));

            }

            @Override
            public void httpFailureCallback(WCloudHTTPError wCloudHTTPError) {
                callback.onCallback(ViewState.ofError(wCloudHTTPError.getErrorCode(), wCloudHTTPError.getErrorMsg()));
            }
        });

    }

    // 判断新坐标是否在缓存坐标附近（纬度约 ±0.045 度，经度按纬度换算）
    private boolean inRange(double lng, double lat, double oldLng, double oldLat) {
        // The longitude half-width is divided by the cosine of the saved latitude, so it grows in
        // degrees as the saved point moves away from the equator. The latitude half-width stays
        // fixed.
        double dLng = Math.asin(Math.sin(0.0003924030764401193) / Math.cos(oldLat * Math.PI / 180)) * 2 * 180 / Math.PI;
        return (lng >= oldLng - dLng && lng <= dLng + oldLng)
                && (lat >= oldLat - 0.04496608029593653 && lat <= oldLat + 0.04496608029593653);

    }
}
