/*
 * Fixed weather type 沙尘暴, sharing weather_shachenbao with the blowing sand and dust types.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class SandStormWeather extends WeatherType {
    public SandStormWeather() {
        super("沙尘暴", R.drawable.weather_shachenbao);
        }
        }
