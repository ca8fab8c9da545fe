/*
 * Chooses between the night and day cloudy icons by the current hour on each getIconResId call;
 * the base fields hold an empty description and icon 0.
 */
package com.sina.app.weiboheadline.weather2;

public class CloudyWeather extends WeatherType {
    private CloudyDayWeather dayWeather;
    private CloudyNightWeather nightWeather;

    public CloudyWeather() {
        super("", 0);
        dayWeather = new CloudyDayWeather();
        nightWeather = new CloudyNightWeather();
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
