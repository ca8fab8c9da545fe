/*
 * Night 阵雪 type that ShowerSnowWeather picks from hour 20 through hour 5 inclusive.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class ShowerSnowNightWeather extends WeatherType {
    public ShowerSnowNightWeather() {
        super("阵雪", R.drawable.weather_zhenxue_night);
        }
        }
