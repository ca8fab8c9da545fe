/*
 * Fixed weather type 大雪 with the weather_daxue icon, separate from 暴雪.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class HeavySnowfallWeather extends WeatherType {
    public HeavySnowfallWeather() {
        super("大雪", R.drawable.weather_daxue);
        }
        }
