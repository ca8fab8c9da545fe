/*
 * Fixed weather type 扬沙, sharing the weather_shachenbao icon with two other sand types.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class BlowingSandWeather extends WeatherType {
    public BlowingSandWeather() {
        super("扬沙", R.drawable.weather_shachenbao);
        }
        }
