/*
 * Turns times into short Chinese display strings and compares calendar days. Most inputs are epoch
 * seconds, often as strings, multiplied by 1000 before becoming a Date; day comparisons go through
 * Calendar in the device's default time zone. formatPublishTime chooses among today, yesterday and
 * full date via isSameDay and isYesterday, while the relative formatters fall back to
 * formatTimestamp, directly or through formatMonthDay, once an event is a day or more old.
 */
package com.sina.app.weiboheadline.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间日期的相关工具类
 */

public class DateUtils {

    /**
     * 将毫秒数转为时:分:秒
     */
    public static String formatDuration(long millis) {
        // Example: 3725000 ms is 3725 s, giving hours 1, minutes 2, seconds 5 and "01:02:05";
        // under an hour the hours field is dropped, so 125000 ms gives "02:05".
        int total = (int) (millis / 1000);
        int seconds = total % 60;
        int minutes = (total / 60) % 60;
        int hours = total / 3600;

        if (hours != 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Returns only the weekday character, with no prefix.
     */
    public static String getWeekdayChinese(Calendar date) {
        String weekDay = "";
        int da = date.get(Calendar.DAY_OF_WEEK);
        if (da == Calendar.SUNDAY) {
            weekDay = weekDay + "日";
        } else if (da == Calendar.MONDAY) {
            weekDay = weekDay + "一";
        } else if (da == Calendar.TUESDAY) {
            weekDay = weekDay + "二";
        } else if (da == Calendar.WEDNESDAY) {
            weekDay = weekDay + "三";
        } else if (da == Calendar.THURSDAY) {
            weekDay = weekDay + "四";
        } else if (da == Calendar.FRIDAY) {
            weekDay = weekDay + "五";
        } else if (da == Calendar.SATURDAY) {
            weekDay = weekDay + "六";
        }
        return weekDay;
    }

    /**
     * 发表时间格式设置
     *
     * @param pubTime 秒
     */

    @SuppressLint("SimpleDateFormat")
    public static String formatPublishTime(Context context, final String pubTime) {
//        1、今天的新闻：只保留时分(09:25)
//        2、昨天的：显示昨天11:15
//        3、之前的：显示2015年11月12日 20:25 到分钟即可。

        if (TextUtils.isEmpty(pubTime)) {
            return "";
        }

        String ret = "";

        // A non-numeric pubTime throws NumberFormatException, which is caught, so the result stays
        // empty.
        try {
            // ms
            long publishTime = Long.parseLong(pubTime) * 1000;

            Date pub = new Date(publishTime);
            Date now = new Date();
            Calendar pubCal = Calendar.getInstance();
            Calendar nowCal = Calendar.getInstance();
            pubCal.setTime(pub);
            nowCal.setTime(now);

            SimpleDateFormat other = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            SimpleDateFormat m = new SimpleDateFormat("HH:mm");

            // Today gives "HH:mm", yesterday "昨天HH:mm", anything else the full year-month-day
            // form, all in the default time zone.
            if (isSameDay(pub, now)) {
                ret = m.format(pub);
            } else {
                if (isYesterday(pub, now)) {
                    ret = "昨天" + m.format(pub);
                } else {
                    ret = other.format(pub);
                }
            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Takes epoch milliseconds, not seconds, and funnels through the Date and Calendar overloads.
     */
    public static boolean isSameDay(long t1, long t2) {
        Date date1 = new Date(t1);
        Date date2 = new Date(t2);

        return isSameDay(date1, date2);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);

        return isSameDay(c1, c2);
    }

    public static boolean isSameDay(Calendar c1, Calendar c2) {
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * Requires the same calendar year and day-of-year values exactly one apart, in either order.
     */
    public static boolean isYesterday(Date t1, Date t2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(t1);
        c2.setTime(t2);

        int day1 = c1.get(Calendar.DAY_OF_YEAR);
        int day2 = c2.get(Calendar.DAY_OF_YEAR);

        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && Math.abs(day1 - day2) == 1
        );
    }

    /**
     * 发表时间格式设置
     *
     * @param time1 秒
     * @param time2 秒
     */
    public static String formatRelativeTime(long time1, long time2) {
        // time1 is the reference time and time2 the event, both in seconds. Differences under 60,
        // including negative ones, give "刚刚"; 150 gives "2分钟前" and 7300 gives "2小时前". A day or
        // more old counts as "昨天" only while time2 is after yesterday's midnight from
        // getYesterdayStart, which reads the current clock rather than time1; older times show as
        // "MM月dd日".
        String time = "";
        long result = time1 - time2;
        if (result < 60) {
            time = "刚刚";
        } else if (result >= 60 && result < 60 * 60) { //一分钟之前
            time = result / 60 + "分钟前";
        } else if (result >= 60 * 60 && result < 60 * 60 * 24) { //一小时之前
            time = result / (60 * 60) + "小时前";
        } else if (result >= 60 * 60 * 24 && result < time1 - DateUtils.getYesterdayStart()) { //昨天
            time = "昨天";
        } else {
            time = DateUtils.formatMonthDay(String.valueOf(time2));
        }
        return time;
    }

    /**
     * 发表时间格式设置
     */
    public static String formatRelativeTimeNow(long time2) {
        // Measures against getNowSeconds. A difference of exactly 60 hits the "1分钟前" branch, 61 to
        // 3599 divide by 60 so 61 still gives "1分钟前", and a day or more prints the date as "MM-dd
        // HH:mm"; a time2 of 0 gives an empty string.
        String time = "";
        long time1 = getNowSeconds();
        if (time2 == 0) {
            return "";
        }
        if (time1 == time2) {
            return "刚刚";
        }
        long result = time1 - time2;
        if (result < 60) {
            time = "刚刚";
        } else if (result <= 60) {
            time = "1分钟前";
        } else if (result > 60 && result < 60 * 60) { //一分钟之前
            time = result / 60 + "分钟前";
        } else if (result >= 60 * 60 && result < 60 * 60 * 24) { //一小时之前
            time = result / (60 * 60) + "小时前";
        } else if (result >= 60 * 60 * 24) { //一天之前
            time = DateUtils.formatTimestamp("" + time2, new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA));
        }
        return time;
    }

    /**
     * 获取昨天0点时间戳
     */
    public static long getYesterdayStart() {
        // Seconds elapsed since today's midnight are subtracted from now, then one more day: at
        // 08:30:15, length = 8*3600 + 30*60 + 15 = 30615, so the result is now - 30615 - 86400.
        Calendar now = Calendar.getInstance(Locale.CHINA);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        int length = hour * 60 * 60 + minute * 60 + second;
        long time = getNowSeconds();
        return time - length - 24 * 60 * 60;
    }

    /**
     * 获取当地时间
     */
    public static long getNowSeconds() {
        // Seconds are truncated from the millisecond value.
        Time time = new Time();
        time.setToNow();
        return time.toMillis(false) / 1000;
    }

    /**
     * 格式化时间戳 10月20日
     *
     * @param time1 秒
     */
    public static String formatMonthDay(final String time1) {
        return formatTimestamp(time1, new SimpleDateFormat("MM月dd日", Locale.CHINA));
    }

    /**
     * 格式化时间戳
     *
     * @param time1  秒
     * @param format 指定格式化日期
     */
    public static String formatTimestamp(final String time1, SimpleDateFormat format) {
        // Null or empty input returns an empty string, but other non-numeric input throws
        // NumberFormatException to the caller; the FieldPosition only satisfies the format
        // signature and is not read.
        StringBuffer sb = new StringBuffer();
        if (time1 == null || time1.equals("")) {
            return sb.toString();
        }
        long time = Long.valueOf(time1) * 1000;
        Date date = new Date(time);
        FieldPosition HELPER_POSITION = new FieldPosition(1);
        format.format(date, sb, HELPER_POSITION);
        return sb.toString();
    }


}
