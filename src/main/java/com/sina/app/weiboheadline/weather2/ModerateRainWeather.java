/*
 * Fixed weather type 中雨 shown with the weather_zhongyu icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class ModerateRainWeather extends WeatherType {
    public ModerateRainWeather() {
        super("中雨", R.drawable.weather_zhongyu);
        }
        }
