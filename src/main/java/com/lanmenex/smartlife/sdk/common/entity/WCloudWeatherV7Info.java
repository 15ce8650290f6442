/*
 * Gson-filled current-weather answer. Every reading in NowDTO stays a string exactly as sent,
 * while lat and lon are doubles. These two alone have setters, so they can be changed after
 * parsing.
 */
package com.lanmenex.smartlife.sdk.common.entity;

/**
 * Current weather: code "200" and the now block.
 */
public class WCloudWeatherV7Info {
    private String code;
    private NowDTO now;

    public String getCode() {
        return code;
    }

    public NowDTO getNow() {
        return now;
    }

    /**
     * Absent keys leave the string readings null and lat and lon at 0.0, so a zero position may
     * simply mean no value.
     */
    public static class NowDTO {
        private String temp;
        private String icon;
        private String text;
        private String humidity;
        private String windSpeed;
        private double lat;
        private double lon;

        public String getTemp() {
            return temp;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
