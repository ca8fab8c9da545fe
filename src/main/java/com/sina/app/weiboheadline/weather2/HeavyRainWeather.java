/*
 * Fixed weather type 大雨 shown with the weather_dayu icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class HeavyRainWeather extends WeatherType {
    public HeavyRainWeather() {
        super("大雨", R.drawable.weather_dayu);
        }
        }
