/*
 * Daytime 阵雪 type that ShowerSnowWeather picks for hours 6 through 19.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class ShowerSnowDayWeather extends WeatherType {
    public ShowerSnowDayWeather() {
        super("阵雪", R.drawable.weather_zhenxue_day);
        }
        }
