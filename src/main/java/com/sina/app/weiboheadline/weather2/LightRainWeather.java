/*
 * Fixed weather type 小雨 shown with the weather_xiaoyu icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class LightRainWeather extends WeatherType {
    public LightRainWeather() {
        super("小雨", R.drawable.weather_xiaoyu);
        }
        }
