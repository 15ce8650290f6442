/*
 * Contract for fetching current weather for a longitude and latitude, with the result or error
 * delivered asynchronously through WCloudHttpCallback.
 */
package com.lanmenex.smartlife.data.repository.weather.source;

import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

public interface WeatherDataSource {

    /**
     * 查询天气详情
     *
     * @param lng  经度
     * @param lat  纬度
     */
    void queryWeatherDetail(double lng, double lat, WCloudHttpCallback<WCloudWeatherV7Info.NowDTO> listener);
}
