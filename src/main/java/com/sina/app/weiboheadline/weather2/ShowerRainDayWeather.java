/*
 * Daytime 阵雨 type that ShowerRainWeather picks for hours 6 through 19.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class ShowerRainDayWeather extends WeatherType {
    public ShowerRainDayWeather() {
        super("阵雨", R.drawable.weather_zhenyu_day);
        }
        }
