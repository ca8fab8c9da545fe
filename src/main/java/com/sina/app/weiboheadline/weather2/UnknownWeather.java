/*
 * Weather type 未知 shown with the weather_unknown icon at any hour.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class UnknownWeather extends WeatherType {
    public UnknownWeather() {
        super("未知", R.drawable.weather_unknown);
        }
        }
