/*
 * Fixed weather type 浮尘, using the same sand icon as SandStormWeather.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class FloatingDustWeather extends WeatherType {
    public FloatingDustWeather() {
        super("浮尘", R.drawable.weather_shachenbao);
        }
        }
