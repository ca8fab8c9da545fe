/*
 * Daytime 多云 type that CloudyWeather uses for hours 6 through 19.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class CloudyDayWeather extends WeatherType {
    public CloudyDayWeather() {
        super("多云", R.drawable.weather_duoyun_day);
        }
        }
