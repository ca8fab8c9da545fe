/*
 * Keeps one ongoing notification on screen, built from a RemoteViews layout chosen by the saved
 * notificationChoice, with tap areas for news, messages and either weather or search. The
 * singleton's constructor first decides between dark and light text by rendering a default
 * notification and measuring its title colour. It then builds and posts the views and registers
 * four repeating alarms that start PushService with their request code as TAG. remoteViews and
 * builder are shared state: weather results and red-dot calls change the views in place and
 * re-post the whole notification. Preference flags record whether weather has loaded and which red
 * dot is showing.
 */
package com.sina.app.weiboheadline.ui.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.exception.GetNotificationTextViewException;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.request.WeatherRequest;
import com.sina.app.weiboheadline.response.WeatherResult;
import com.sina.app.weiboheadline.search.activity.SearchActivity;
import com.sina.app.weiboheadline.services.PushService;
import com.sina.app.weiboheadline.ui.activity.GroupNewsActivity;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Shows a single ongoing notification with ID 0, which stays clear of the push IDs that start at
 * 1. The layout depends on notificationChoice: 0 is weather, 1 is search and 2 is closed.
 */
public class OngoingNotificationManager {

    /**
     * Created lazily, under getInstance's class lock.
     */
    private static OngoingNotificationManager instance = null;
    /**
     * Copied from notificationChoice by updateRemoteViews; the red-dot and weather methods return
     * early when it is 2.
     */
    private int mode;
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Rebuilt by each updateRemoteViews call and null until a non-closed mode is first built,
     * which refreshWeather tests before requesting.
     */
    private RemoteViews remoteViews;
    /**
     * Reused for every post; changes to remoteViews reach the screen only through builder.build()
     * followed by notify(0, …).
     */
    private NotificationCompat.Builder builder;

    // 是否使用深色字体
    private boolean useDarkText;

    private OngoingNotificationManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this.context);

        // Detection throws GetNotificationTextViewException when the default layout has no title
        // view; that or any other exception falls back to the theme lookup in
        // shouldDetectTextColor.
        try {
            this.useDarkText = detectDarkText();
        } catch (Exception e) {
            e.printStackTrace();
            useDarkText = shouldDetectTextColor();
        }

        // Must run after useDarkText is set, because updateRemoteViews reads it to pick icons and
        // colours.
        this.updateRemoteViews();
        // Each alarm has its own request code, so their PendingIntents stay apart; building the
        // manager again reuses the same PendingIntent, so setRepeating replaces that alarm rather
        // than adding another.
        scheduleDailyAlarm(4, 1004, AlarmManager.INTERVAL_DAY);
        scheduleDailyAlarm(20, 1020, AlarmManager.INTERVAL_DAY);
        scheduleDailyAlarm(0, 101, AlarmManager.INTERVAL_DAY);  //0-2点之间随机触发
        scheduleDailyAlarm(14, 102, AlarmManager.INTERVAL_DAY); //12-14点之间随机触发
    }

    /**
     * The context from the first call is kept for the process lifetime; contexts passed later are
     * ignored.
     */
    public static synchronized OngoingNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new OngoingNotificationManager(context);
            // Runs only on first creation, clearing a loaded flag kept in preferences so a later
            // tag-103 refresh is not skipped.
            SettingsUtils.getSettingsPrefs().weatherPref.put(false).commit();
        }
        return instance;
    }

    /**
     * Mode 2 returns before anything is built, so the previous views and notification stay as they
     * were.
     */
    private void updateRemoteViews() {
        mode = SettingsUtils.getSettingsPrefs().notificationChoice.get();
        if (mode == 2)
            return;

        if (mode == 0)
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_ongoing_layout_weather);
        else if (mode == 1)
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_ongoing_layout_search);

        // Only the dark variants are set here; with light text the layout's own icons and colours
        // stay.
        if (useDarkText && (mode == 0 || mode == 1)) {
            remoteViews.setImageViewResource(R.id.iv_notification_news, R.drawable.notification_icon_news_dark);
            remoteViews.setImageViewResource(R.id.iv_notification_message, R.drawable.notification_icon_message_dark);
            if (mode == 1)
                remoteViews.setImageViewResource(R.id.iv_notification_search, R.drawable.notification_icon_search_dark);
            remoteViews.setTextColor(R.id.tv_notification_news, context.getResources().getColor(R.color.notification_text_dark));
            remoteViews.setTextColor(R.id.tv_notification_message, context.getResources().getColor(R.color.notification_text_dark));
            if (mode == 1)
                remoteViews.setTextColor(R.id.tv_notification_search, context.getResources().getColor(R.color.notification_text_dark));
            if (mode == 0) {
                remoteViews.setTextColor(R.id.tv_notification_weather_temp, context.getResources().getColor(R.color.notification_text_dark));
                remoteViews.setTextColor(R.id.tv_notification_weather_text, context.getResources().getColor(R.color.notification_text_dark));
            }
            remoteViews.setImageViewResource(R.id.iv_notification_divide_left, R.drawable.notification_divider_color_dark);
            remoteViews.setImageViewResource(R.id.iv_notification_divide_right, R.drawable.notification_divider_color_dark);
        }

        // News tap opens a channel deep link with cateId 0, built by SchemeUtils.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Map<String, String> params = new HashMap<>();
        params.put("cateId", "0");
        intent.setData(SchemeUtils.buildUri("channel", params));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NotificationOnGoingManager", true);
        // Request codes come from uptime so each rebuild gets a fresh PendingIntent; the int cast
        // wraps to negative once uptime passes 2^31 ms (about 24.8 days).
        int requestId = (int) SystemClock.uptimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rl_notification_news, pendingIntent);

        Intent messageIntent = new SessionIntent(context, GroupNewsActivity.class, "30000176");
        messageIntent.putExtra("NotificationOnGoingManager", true);
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        requestId = (int) SystemClock.uptimeMillis();
        // getActivities starts the channel screen first and the message activity on top of it, so
        // Back from messages lands on the channel.
        Intent[] intents = new Intent[2];
        intents[0] = intent;
        intents[1] = messageIntent;
        pendingIntent = PendingIntent.getActivities(context, requestId, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rl_notification_messages, pendingIntent);

        // Weather shows the error text until a response arrives; tapping the weather area starts
        // PushService with TAG 103.
        if (mode == 0) {
            remoteViews.setTextViewText(R.id.tv_notification_weather_temp, context.getResources().getString(R.string.notofication_ongoing_weather_error));
            remoteViews.setTextViewText(R.id.tv_notification_weather_text, "");

            intent = new Intent(context, PushService.class);
            intent.putExtra("TAG", 103);
            requestId = (int) SystemClock.uptimeMillis();
            pendingIntent = PendingIntent.getService(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.rl_notification_weather, pendingIntent);

            // Cleared so the refreshWeather(103) just after this is not skipped by the loaded
            // check.
            SettingsUtils.getSettingsPrefs().weatherPref.put(false).commit();
            refreshWeather(103);
        } else if (mode == 1) {
            intent = new SessionIntent(context, SearchActivity.class, "30000176");
            intent.putExtra("NotificationOnGoingManager", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requestId = (int) SystemClock.uptimeMillis();
            pendingIntent = PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.rl_notification_search, pendingIntent);
        }

        // Fresh views show no red dot, so the news flag is reset to match.
        SettingsUtils.getSettingsPrefs().newsRedDotPref.put(false).commit();
        // Same small icon as the push notifications.
        builder.setSmallIcon(PushNotificationManager.getSmallIconRes());
        builder.setContent(remoteViews);
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        // Because updateRemoteViews reads notificationChoice, the new mode must already be saved there
        // before this is called. Repeating the current mode, or passing an unknown value, does
        // nothing.
        if (this.mode == mode)
            return;
        switch (mode) {
            case 0:
                updateRemoteViews();
                refreshWeather(103);
                this.mode = mode;
                break;
            case 1:
                updateRemoteViews();
                this.mode = mode;
                break;
            case 2:
                // Closing only cancels ID 0; remoteViews is kept, and switching back rebuilds it
                // in updateRemoteViews.
                notificationManager.cancel(0);
                this.mode = mode;
                break;
        }
    }

    /**
     * Returns the label for a mode; any value other than 0, 1 or 2 gives an empty string.
     */
    public static String getModeTitle(int mode) {
        String title = "";
        Resources resources = HeadlineApplication.getInstance().getResources();
        switch (mode) {
            case 0:
                title = resources.getString(R.string.fragment_btn_notification_weather);
                break;
            case 1:
                title = resources.getString(R.string.fragment_btn_notification_search);
                break;
            case 2:
                title = resources.getString(R.string.fragment_btn_notification_close);
                break;
        }
        return title;
    }

    public void refreshWeather(int tag) {
        // Skipped when offline, when no views exist or the notification is closed (mode 2). Tag 103
        // is also skipped once weather has loaded; other tags always request.
        if (!NetworkUtils.isAnyNetworkConnected(context) || remoteViews == null || mode == 2 || (tag == 103 && SettingsUtils.getSettingsPrefs().weatherPref.get()))
            return;
        requestWeather();
    }

    /**
     * Success goes to handleWeather; on error the placeholder returns and the loaded flag is
     * cleared so the next tag-103 refresh tries again.
     */
    void requestWeather() {
        new WeatherRequest().enqueue("NotificationOnGoingManager", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                handleWeather((WeatherResult) result);
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                remoteViews.setTextViewText(R.id.tv_notification_weather_temp,
                        context.getResources().getString(R.string.notofication_ongoing_weather_error));
                remoteViews.setTextViewText(R.id.tv_notification_weather_text, "");
                Notification notification = builder.build();
                notificationManager.notify(0, notification);
                SettingsUtils.getSettingsPrefs().weatherPref.put(false).commit();
            }
        });
    }

    private void handleWeather(WeatherResult result) {
        if (result != null && result.isSucess()) {
            // Built from min and max, e.g. min 3 and max 10 give "3~10℃"; the string always
            // contains "~", so the check below rests on the weather text.
            String temperature = result.data.temperatureMin + "~" + result.data.temperatureMax + "℃";
            String weather = result.data.text;
            String location = result.data.city;
            if (!TextUtils.isEmpty(temperature) && !TextUtils.isEmpty(weather)) {
                remoteViews.setTextViewText(R.id.tv_notification_weather_temp, temperature);
                remoteViews.setTextViewText(R.id.tv_notification_weather_text, location + " " + weather);
                Notification notification = builder.build();
                notificationManager.notify(0, notification);
                // Marks weather as loaded, so tag-103 refreshes skip until the flag is cleared.
                SettingsUtils.getSettingsPrefs().weatherPref.put(true).commit();
                return;
            }
        }
        // Reached for a null or unsuccessful result or empty weather text, and shows the same
        // error state as a network failure.
        remoteViews.setTextViewText(R.id.tv_notification_weather_temp,
                context.getResources().getString(R.string.notofication_ongoing_weather_error));
        remoteViews.setTextViewText(R.id.tv_notification_weather_text, "");
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
        SettingsUtils.getSettingsPrefs().weatherPref.put(false).commit();
    }

    /**
     * Finds the next hourOfDay:00:00.000 in GMT+8 and sets a repeating RTC_WAKEUP alarm that
     * starts PushService with TAG equal to requestCode.
     */
    private void scheduleDailyAlarm(int hourOfDay, int requestCode, long intervalMillis) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("TAG", requestCode);
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The calendar is created in GMT+8, so the fields set below are GMT+8
        // wall-clock time.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long triggerAtTime = calendar.getTimeInMillis();
        // A time already passed today moves to tomorrow, e.g. at 15:30 GMT+8 an hour of 14 gives
        // tomorrow 14:00.
        if (now > triggerAtTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            triggerAtTime = calendar.getTimeInMillis();
        }
        // nextInt gives 0 to 7,199,999 ms, so code 101 lands in [0:00, 2:00) and code 102 in
        // (12:00, 14:00]. The offset is drawn once and kept on every repeat. For 102 it can fall
        // before now (e.g. at 13:00, 14:00 minus 90 min is 12:30), and AlarmManager then fires at
        // once.
        if (requestCode == 101)
            triggerAtTime = triggerAtTime + new Random().nextInt(2 * 60 * 60 * 1000);
        else if (requestCode == 102)
            triggerAtTime = triggerAtTime - new Random().nextInt(2 * 60 * 60 * 1000);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On API 19 and later setRepeating is inexact, so the system may shift delivery.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalMillis, pendingIntent);
    }

    public void showNewsRedDot() {
        // Clears both dots first, so only the news dot shows. A closed notification (mode 2) has
        // no dots to show.
        if (mode == 2)
            return;
        clearRedDots();
        remoteViews.setImageViewResource(R.id.iv_notification_news_reddot, R.drawable.notification_icon_reddot);
        remoteViews.setTextViewText(R.id.tv_notification_news, context.getString(R.string.notofication_ongoing_headline_news));
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
        // Set to true, this flag makes showMessageRedDot return early.
        SettingsUtils.getSettingsPrefs().newsRedDotPref.put(true).commit();
    }

    /**
     * The message dot is shown only while the news dot is not; it does not clear the news dot.
     */
    public void showMessageRedDot() {
        if (mode == 2 || SettingsUtils.getSettingsPrefs().newsRedDotPref.get())
            return;
        remoteViews.setImageViewResource(R.id.iv_notification_message_reddot, R.drawable.notification_icon_reddot);
        remoteViews.setTextViewText(R.id.tv_notification_message, context.getString(R.string.notofication_ongoing_message_new));
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
        SettingsUtils.getSettingsPrefs().messageRedDotPref.put(true).commit();
    }

    /**
     * Both dots go back to a transparent drawable and plain labels, and both flags are cleared.
     */
    public void clearRedDots() {
        if (mode == 2)
            return;
        remoteViews.setImageViewResource(R.id.iv_notification_news_reddot, R.drawable.notification_drawable_transparent);
        remoteViews.setImageViewResource(R.id.iv_notification_message_reddot, R.drawable.notification_drawable_transparent);
        remoteViews.setTextViewText(R.id.tv_notification_news, context.getString(R.string.notofication_ongoing_headline));
        remoteViews.setTextViewText(R.id.tv_notification_message, context.getString(R.string.notofication_ongoing_message));
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
        SettingsUtils.getSettingsPrefs().newsRedDotPref.put(false).commit();
        SettingsUtils.getSettingsPrefs().messageRedDotPref.put(false).commit();
    }

    /**
     * 判断是否使用深色字体
     */
    private boolean detectDarkText() throws GetNotificationTextViewException {
        // Text counts as dark when the measured title colour lies within distance 180 of black in
        // isColorSimilar.
        int textColor = getNotificationTextColor(context);
        int darkTextColor = android.graphics.Color.parseColor("#000000");
        return isColorSimilar(darkTextColor, textColor);
    }

    /**
     * Inflates an empty notification's content view into a throwaway LinearLayout and reads the
     * platform title's colour; any exception on this path reaches the constructor's catch.
     */
    private static int getNotificationTextColor(Context context) throws GetNotificationTextViewException {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification n = builder.build();
        LinearLayout linear = new LinearLayout(context);
        ViewGroup contentView = (ViewGroup) n.contentView.apply(context, linear);
        TextView title = (TextView) contentView.findViewById(android.R.id.title);
        if (title == null) {
            throw new GetNotificationTextViewException();
        }
        return title.getCurrentTextColor();
    }

    /**
     * Alpha is forced opaque and colours are compared by RGB distance: black against (100,100,100)
     * gives √30000 ≈ 173.2, similar; against (110,110,110) gives ≈ 190.5, not similar.
     */
    private static boolean isColorSimilar(int color1, int color2) {
        int simThreshold = 180;
        int baseRed = Color.red(color1 | 0xFF000000);
        int baseGreen = Color.green(color1 | 0xFF000000);
        int baseBlue = Color.blue(color1 | 0xFF000000);
        int testRed = Color.red(color2 | 0xFF000000);
        int testGreen = Color.green(color2 | 0xFF000000);
        int testBlue = Color.blue(color2 | 0xFF000000);
        double distance = Math.sqrt(
                (baseRed - testRed) * (baseRed - testRed) +
                        (baseGreen - testGreen) * (baseGreen - testGreen) +
                        (baseBlue - testBlue) * (baseBlue - testBlue));
        if (distance < simThreshold) {
            return true;
        }
        return false;
    }

    /**
     * On Lollipop and later a fixed list of brands, compared case-insensitively, gets false (light
     * text); every other device uses the theme lookup.
     */
    public static boolean shouldDetectTextColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("xiaomi")
                    || Build.BRAND.equalsIgnoreCase("meizu")
                    || Build.BRAND.equalsIgnoreCase("coolpad")
                    || Build.BRAND.equalsIgnoreCase("HONOR")) {
                return false;
            }
            return isDefaultTextDark();
        }
        return isDefaultTextDark();
    }

    public static boolean isDefaultTextDark() {

        int defaultColor;
        final int COLOR_UNDEFINE = -1;
        int[] themeAttr = new int[]{
                android.R.attr.textColor,
        };
        TypedArray typedArray;
        // Above KITKAT_WATCH, meaning API 21 and later, the Material title style is read; older
        // versions use the status-bar event title style.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            typedArray = HeadlineApplication.getInstance().obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title, themeAttr);
        } else {
            typedArray = HeadlineApplication.getInstance().obtainStyledAttributes(android.R.style.TextAppearance_StatusBar_EventContent_Title, themeAttr);
        }

        // -1 is the same int as opaque white, so a real white title is treated as unresolved; both
        // cases give false.
        defaultColor = typedArray.getColor(0, COLOR_UNDEFINE);
        LogPrinter.logError("TAG", "defaultColor" + Integer.toHexString(defaultColor));
        typedArray.recycle();
        // -1 表示未取到颜色
        if (defaultColor != COLOR_UNDEFINE) {
            int b = (defaultColor & 0x000000FF);
            int g = (defaultColor & 0x0000FF00) >> 8;
            int r = (defaultColor & 0x00FF0000) >> 16;
            // Dark when the channel sum is under 384, roughly half of 765: 0xFF333333 gives 153
            // (dark), 0xFFB3B3B3 gives 537 (light).
            if (b + g + r < 384) {
                return true;
            }
        }

        return false;
    }
}
