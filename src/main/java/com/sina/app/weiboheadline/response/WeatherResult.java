/*
 * Weather response whose data describes one city's weather; Gson's @SerializedName maps the short
 * JSON keys code, wind, temp, low, high, text1 and text2 onto descriptive field names.
 */
package com.sina.app.weiboheadline.response;

import com.google.gson.annotations.SerializedName;

public class WeatherResult extends Result{

    public WeatherData data;
    /**
     * isLogin is read as a string, not a boolean.
     */
    public String isLogin;

    public class WeatherData {
        public String city;

        @SerializedName("code")
        public int currentWeatherCode;

        @SerializedName("wind")
        public String windCurrent;

        @SerializedName("temp")
        public int temperatureCurrent;

        @SerializedName("low")
        public int temperatureMin;
        @SerializedName("high")
        public int temperatureMax;
        @SerializedName("text1")
        public String weatherFrom;
        @SerializedName("text2")
        public String weatherTo;
        /**
         * Fields without an annotation are read from JSON keys of the same name.
         */
        public int code2;
        public int humidity;
        public String text;
        public String date;
        public String speed1;
        public String speed2;
        public String wind1;
        public String wind2;
        public String url;
    }
}
