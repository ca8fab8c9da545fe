/*
 * Shared helper for the weather header that maps numeric weather codes to icon resources, formats
 * temperature, weather-and-wind and date text, and keeps an in-memory cache of weather results per
 * city. A single instance is created eagerly when the class loads and is reached through
 * getInstance(). Its constructor fills a SparseArray from code to WeatherType, and getIconRes uses
 * an UnknownWeather icon for any code not in it. The text builders read only the WeatherData
 * passed in, plus resources from the application context captured at construction.
 */
package com.sina.app.weiboheadline.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.response.WeatherResult;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.weather2.BlowingSandWeather;
import com.sina.app.weiboheadline.weather2.CloudyWeather;
import com.sina.app.weiboheadline.weather2.FloatingDustWeather;
import com.sina.app.weiboheadline.weather2.FogWeather;
import com.sina.app.weiboheadline.weather2.FreezingRainWeather;
import com.sina.app.weiboheadline.weather2.HailWeather;
import com.sina.app.weiboheadline.weather2.HazeWeather;
import com.sina.app.weiboheadline.weather2.HeavyRainWeather;
import com.sina.app.weiboheadline.weather2.HeavySnowWeather;
import com.sina.app.weiboheadline.weather2.HeavySnowfallWeather;
import com.sina.app.weiboheadline.weather2.LightRainWeather;
import com.sina.app.weiboheadline.weather2.LightSnowWeather;
import com.sina.app.weiboheadline.weather2.ModerateRainWeather;
import com.sina.app.weiboheadline.weather2.ModerateSnowWeather;
import com.sina.app.weiboheadline.weather2.OvercastWeather;
import com.sina.app.weiboheadline.weather2.SandStormWeather;
import com.sina.app.weiboheadline.weather2.ShowerRainWeather;
import com.sina.app.weiboheadline.weather2.ShowerSnowWeather;
import com.sina.app.weiboheadline.weather2.SleetWeather;
import com.sina.app.weiboheadline.weather2.StormRainWeather;
import com.sina.app.weiboheadline.weather2.SunnyWeather;
import com.sina.app.weiboheadline.weather2.ThunderShowerWeather;
import com.sina.app.weiboheadline.weather2.UnknownWeather;
import com.sina.app.weiboheadline.weather2.WeatherType;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 天气用的工具类
 */
public class WeatherManager {

    /**
     * Built during class initialization, so appContext keeps whatever
     * HeadlineApplication.getInstance() returns at that moment.
     */
    private static WeatherManager instance = new WeatherManager();
    
    private WeatherManager() {
        // Instance field initializers run before this body, so iconMap already exists here. Keys
        // are appended in ascending order, which SparseArray.append handles without re-sorting.
        iconMap.append(0, new SunnyWeather());
        iconMap.append(1, new CloudyWeather());
        iconMap.append(2, new OvercastWeather());
        iconMap.append(3, new ShowerRainWeather());
        iconMap.append(4, new ThunderShowerWeather());
        iconMap.append(5, new HailWeather());
        iconMap.append(6, new SleetWeather());
        iconMap.append(7, new LightRainWeather());
        iconMap.append(8, new ModerateRainWeather());
        iconMap.append(9, new HeavyRainWeather());
        iconMap.append(10, new StormRainWeather());
        // Several codes share one weather type: 10, 11 and 12 all show the storm-rain icon. Codes
        // 33 to 48 and 50 to 52 have no entry and get the default icon.
        iconMap.append(11, new StormRainWeather());
        iconMap.append(12, new StormRainWeather());
        iconMap.append(13, new ShowerSnowWeather());
        iconMap.append(14, new LightSnowWeather());
        iconMap.append(15, new ModerateSnowWeather());
        iconMap.append(16, new HeavySnowfallWeather());
        iconMap.append(17, new HeavySnowWeather());
        iconMap.append(18, new FogWeather());
        iconMap.append(19, new FreezingRainWeather());
        iconMap.append(20, new FloatingDustWeather());
        iconMap.append(21, new ModerateRainWeather());
        iconMap.append(22, new HeavyRainWeather());
        iconMap.append(23, new StormRainWeather());
        iconMap.append(24, new StormRainWeather());
        iconMap.append(25, new StormRainWeather());
        iconMap.append(26, new ModerateSnowWeather());
        iconMap.append(27, new HeavySnowfallWeather());
        iconMap.append(28, new HeavySnowWeather());
        iconMap.append(29, new FloatingDustWeather());
        iconMap.append(30, new BlowingSandWeather());
        iconMap.append(31, new SandStormWeather());
        iconMap.append(32, new FogWeather());
        iconMap.append(49, new FogWeather());
        iconMap.append(53, new HazeWeather());
        iconMap.append(54, new HazeWeather());
        iconMap.append(55, new HazeWeather());
        iconMap.append(56, new HazeWeather());
        iconMap.append(57, new FogWeather());
        iconMap.append(58, new FogWeather());
    }

    public static WeatherManager getInstance() {
        return instance;
    }

    private Context appContext = HeadlineApplication.getInstance();

    private UnknownWeather defaultIcon = new UnknownWeather();

    /**
     * Package-private, so code in the same package can read or change the mapping after
     * construction.
     */
    SparseArray<WeatherType> iconMap = new SparseArray<>();

    /**
     * A plain HashMap keyed by city name, with no synchronization and no size limit.
     */
    Map<String, WeatherResult> weatherCache = new HashMap<>();

    /**
     * Code 12 returns the StormRainWeather icon, while code 40, which has no entry, returns the
     * UnknownWeather icon.
     */
    public int getIconRes(int weatherId) {
        WeatherType weather = iconMap.get(weatherId);
        if (weather != null) {
            return weather.getIconResId();
        }
        return defaultIcon.getIconResId();
    }

    public SpannableString buildTemperatureText(WeatherResult.WeatherData weatherData) {
        // Builds "current/min~max" with degree signs. For current 5, min -2 and max 8 the text is
        // "5°/-2°~8°" (9 chars): indices 0-2 are sized 22dp and 3-8 are 15dp, index 6 "~" is gray,
        // and index 2, the slash, is drawn as the bias-line drawable.
        String minTe  = String.valueOf(weatherData.temperatureMin) + "°";
        String maxTe = String.valueOf(weatherData.temperatureMax) + "°";
        String currentTe = String.valueOf(weatherData.temperatureCurrent) + "°";
        SpannableString temperatureSpan = new SpannableString(currentTe + "/" +
                minTe + "~" + maxTe);
        //当前气温
        temperatureSpan.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(22.0F)), 0,
                currentTe.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //其他气温
        temperatureSpan.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(15.0F)), currentTe.length() + 1,
                temperatureSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //最低与最高气温之间的分隔符颜色
        int start = currentTe.length() + 1;
        // end is the index just past minTe, which is the "~" separator; in the example, start 3
        // plus length 3 gives 6.
        int end  = start + minTe.length();
        int colorGray = appContext.getResources().getColor(R.color.gray_color_acacac);
        temperatureSpan.setSpan(new ForegroundColorSpan(colorGray), end, end + 1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        //内嵌斜线
        Drawable drawable = appContext.getResources().getDrawable(R.drawable.local_weather_bias_line);
        // ImageSpan draws the drawable inside its bounds, and a drawable starts with empty bounds,
        // so without this step the line would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        // Replaces only the "/" between the current and minimum temperatures with the drawable.
        temperatureSpan.setSpan(span, currentTe.length(), currentTe.length() + 1, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);

        return temperatureSpan;
    }

    /**
     * Puts the weather description in front of the current wind. From "晴", to "多云" and wind "北风3级"
     * give "晴转多云 北风3级". With only one of the two descriptions set, that one is used alone; with
     * neither, the wind text is returned as it is.
     */
    public String buildWindText(WeatherResult.WeatherData weatherData) {
        String info = weatherData.windCurrent;

        String weatherFrom = weatherData.weatherFrom;
        String weatherTo = weatherData.weatherTo;
        if (!TextUtils.isEmpty(weatherFrom) && !TextUtils.isEmpty(weatherTo)) {
            info = weatherFrom + "转" + weatherTo + " " + info;
        } else if(! TextUtils.isEmpty(weatherFrom)) {
            info = weatherFrom + " " + info;
        } else if (!TextUtils.isEmpty(weatherTo)) {
            info = weatherTo + " " + info;
        }

        return info;
    }

    public String getDateText() {
        Calendar cal = Calendar.getInstance();
        // Changes the default locale for the whole process, which affects every later
        // locale-dependent call; the Calendar above was already created under the previous
        // default.
        Locale.setDefault(Locale.CHINA);
        cal.setTime(new Date());
        // MONTH is zero-based, hence the +1. The int addition comes first left to right, so it is
        // evaluated before any string concatenation, and month index 2 yields "3." rather than
        // "21.".
        return cal.get(Calendar.MONTH)+1 + "." + cal.get(Calendar.DAY_OF_MONTH) +
                " 星期" + DateUtils.getWeekdayChinese(cal);
    }

    /**
     * Replaces any earlier entry for the same city; this class never removes entries.
     */
    public void cacheWeather(String city, WeatherResult weather) {
        weatherCache.put(city, weather);
    }

    /**
     * Returns null when nothing was cached for that city, as HashMap.get does for a missing key.
     */
    public WeatherResult getCachedWeather(String city) {
        return weatherCache.get(city);
    }
}
