/*
 * Fixed weather type 冰雹 with the weather_bingbao icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class HailWeather extends WeatherType {
    public HailWeather() {
        super("冰雹", R.drawable.weather_bingbao);
        }
        }
