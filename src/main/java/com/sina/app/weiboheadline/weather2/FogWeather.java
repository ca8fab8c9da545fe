/*
 * Fixed weather type 雾 with the weather_wu icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class FogWeather extends WeatherType {
    public FogWeather() {
        super("雾", R.drawable.weather_wu);
        }
        }
