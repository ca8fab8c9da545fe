/*
 * Reads the two saved coordinate strings from the "spName" preferences and joins them with a
 * comma, defaulting each to "-1".
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;

/**
 * 上次成功定位的坐标（WeiboLocationManager 存下的），写作 "纬度,经度"；从未定位时为 "-1,-1"。
 */
public class LocationInfoUtils {

    public static String getLocationInfo(Context context) {
        LocationPreferences preferences = LocationPreferences.getInstance(context, "spName");
        return preferences.getString("lastLatitiue", "-1") + "," + preferences.getString("lastLongtitude", "-1");
    }
}
