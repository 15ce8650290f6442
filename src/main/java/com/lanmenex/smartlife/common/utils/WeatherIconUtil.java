package com.lanmenex.smartlife.common.utils;

import com.lanmenex.smartlife.common.R;

/**
 * The icon of a weather code (QWeather v7: 100 clear, 1xx cloud, 3xx rain, 4xx snow, 5xx haze).
 */
public class WeatherIconUtil {

    public static int getMainResourceId(String icon) {
        int code;
        try {
            code = Integer.parseInt(icon);
        } catch (NumberFormatException e) {
            return R.mipmap.ic_weather_cloudy;
        }
        if (code == 100 || code == 150) {
            return R.mipmap.ic_weather_sunny;
        }
        switch (code / 100) {
            case 3:
                return R.mipmap.ic_weather_rain;
            case 4:
                return R.mipmap.ic_weather_snow;
            default:
                return R.mipmap.ic_weather_cloudy;
        }
    }
}
