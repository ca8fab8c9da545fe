/*
 * Night 阵雨 type that ShowerRainWeather picks from hour 20 through hour 5.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class ShowerRainNightWeather extends WeatherType {
    public ShowerRainNightWeather() {
        super("阵雨", R.drawable.weather_zhenyu_night);
        }
        }
