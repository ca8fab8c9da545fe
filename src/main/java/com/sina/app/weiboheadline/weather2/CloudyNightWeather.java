/*
 * Night 多云 type that CloudyWeather uses from hour 20 through hour 5.
 */
package com.sina.app.weiboheadline.weather2;

import com.sina.app.weiboheadline.R;

public class CloudyNightWeather extends WeatherType {
    public CloudyNightWeather() {
        super("多云", R.drawable.weather_duoyun_night);
        }
        }
