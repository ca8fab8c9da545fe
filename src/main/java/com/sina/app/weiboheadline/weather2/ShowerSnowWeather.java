/*
 * Chooses between the night and day shower snow icons by the current hour on each getIconResId
 * call; the base fields hold an empty description and icon 0.
 */
package com.sina.app.weiboheadline.weather2;

public class ShowerSnowWeather extends WeatherType {
    private ShowerSnowDayWeather dayWeather;
    private ShowerSnowNightWeather nightWeather;

    public ShowerSnowWeather() {
        super("", 0);
        dayWeather = new ShowerSnowDayWeather();
        nightWeather = new ShowerSnowNightWeather();
    }

    @Override
    public int getIconResId() {
        if (isNightTime()) {
            return nightWeather.getIconResId();
        } else {
            return dayWeather.getIconResId();
        }
    }
}
