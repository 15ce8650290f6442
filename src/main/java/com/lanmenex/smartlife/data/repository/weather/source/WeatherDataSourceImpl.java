/*
 * Fetches current weather through WCloudWeatherManager. The coordinates are first turned into a
 * "lng,lat" string with two decimals each. The manager's success or failure is logged and then
 * passed on to the caller's listener. An exception thrown while starting the request is logged and
 * swallowed, so in that case the listener gets no callback.
 */
package com.lanmenex.smartlife.data.repository.weather.source;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.device.WCloudWeatherManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WeatherDataSourceImpl implements WeatherDataSource {

    @Override
    public void queryWeatherDetail(double lng, double lat, WCloudHttpCallback<WCloudWeatherV7Info.NowDTO> listener) {
        // Rounds to two decimals, so 116.4074 becomes "116.41". The pattern forces no leading
        // digit, so 0.5 gives ".50". The decimal separator is always a point.
        DecimalFormat df = new DecimalFormat( "#.00", DecimalFormatSymbols.getInstance(Locale.US) );
        StringBuilder builder = new StringBuilder();
        // Longitude comes first: lng 121.4737 and lat 31.2304 give "121.47,31.23".
        builder.append(df.format(lng)).append(",").append(df.format(lat));
        LogUtils.d("queryWeather::" + builder.toString());
        try {
            WCloudWeatherManager.getInstance().requsetWeatherNow(
                    builder.toString(),
                    "YOUR_WEATHER_API_KEY",
                    new WCloudHttpCallback<WCloudWeatherV7Info.NowDTO>() {

                        @Override
                        public void httpSuccessCallback(WCloudWeatherV7Info.NowDTO wCloudWeatherInfo) {
                            LogUtils.d("success: " + GsonUtils.toJson(wCloudWeatherInfo));
                            listener.httpSuccessCallback(wCloudWeatherInfo);
                        }

                        @Override
                        public void httpFailureCallback(WCloudHTTPError wCloudHTTPError) {
                            LogUtils.d("error: " + wCloudHTTPError.getErrorMsg());
                            if (listener != null) {
                                listener.httpFailureCallback(wCloudHTTPError);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(e.toString());
            e.printStackTrace();
        }
    }
}
