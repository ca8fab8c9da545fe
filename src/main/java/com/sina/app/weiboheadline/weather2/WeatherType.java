/*
 * Base weather type holding the description string and icon resource id that each subclass passes
 * in; the day and night types override getIconResId and pick a variant through isNightTime.
 */
package com.sina.app.weiboheadline.weather2;

import java.util.Calendar;
import java.util.Date;

public class WeatherType {
    protected String description;
    protected int iconResId;    // 天气图标的ResourceId

    public WeatherType(String description, int iconResId) {
        this.description = description;
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    protected boolean isNightTime() {
        // 按系统时间判定，20点至次日6点前视为夜晚
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int hour = cal.get(Calendar.HOUR_OF_DAY);   // 24小时
        // Hours 0 to 5 and 20 to 23 count as night, so 05:59 is night and 06:00 is day.
        if (hour <= 5 || hour >= 20) {
            return true;
        } else {
            return false;
        }
    }
}
