/*
 * Chooses between the night and day shower rain icons by the current hour on each getIconResId
 * call; the base fields hold an empty description and icon 0.
 */
package com.sina.app.weiboheadline.weather2;

public class ShowerRainWeather extends WeatherType {
    private ShowerRainDayWeather dayWeather;
    private ShowerRainNightWeather nightWeather;

    public ShowerRainWeather() {
        super("", 0);
        dayWeather = new ShowerRainDayWeather();
        nightWeather = new ShowerRainNightWeather();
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
