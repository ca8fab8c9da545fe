/*
 * Fixed weather type 暴雨 shown with the weather_baoyu icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class StormRainWeather extends WeatherType {
    public StormRainWeather() {
        super("暴雨", R.drawable.weather_baoyu);
        }
        }
