/*
 * Fixed weather type 阴 with the weather_yin icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class OvercastWeather extends WeatherType {
    public OvercastWeather() {
        super("阴", R.drawable.weather_yin);
        }
        }
