/*
 * Posts each push message as its own auto-cancelling notification under a fresh ID from a rolling
 * list capped at eight. showNotification drives it: it takes the next ID, builds a click
 * PendingIntent (a broadcast, or one from PushPendingIntentFactory on one device model), then
 * builds the notification and posts it under that ID. On Jelly Bean and later the notification
 * also gets an expanded text style and a dismiss action. The ID list lives only in this
 * singleton's memory, so numbering restarts at 1 in each new process.
 */
package com.sina.app.weiboheadline.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.PushPendingIntentFactory;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.NotifyData;
import com.sina.app.weiboheadline.ui.model.PushData;
import com.sina.app.weiboheadline.utils.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class PushNotificationManager {

    private static PushNotificationManager instance = null;
    private Context context;
    private NotificationManager notificationManager;

    /**
     * 记录最近的通知栏, 最多8条
     */
    private List<Integer> notifyIds = new LinkedList<>();

    private PushNotificationManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized PushNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        return instance;
    }

    /**
     * 展示消息通知
     */
    public void showNotification(PushData pushData) {
        // The ID is taken before the intent is checked, so when the click intent is null nothing
        // is posted but the counter still advances.
        int notifyId = nextNotifyId();
        PendingIntent pIntent = createClickIntent(pushData, notifyId);
        if (pIntent != null) {
            NotifyData notifyData = new NotifyData(notifyId, pIntent);
            dispatchNotification(pushData, notifyData);
        }
    }

    /**
     * 移除通知 intent
     */
    private PendingIntent createDismissIntent(PushData pushData, int notifyId) {
        Intent intent = new Intent();
        intent.setAction("clear_notification");
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("notifyId_delete", true);
        intent.putExtra("push_data", pushData);
        // The request code is notifyId and FLAG_CANCEL_CURRENT replaces any earlier intent for
        // that ID; receivers match on the "clear_notification" action and get the push data and a
        // delete marker.
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 点击通知 intent
     */
    private PendingIntent createClickIntent(PushData pushData, int notifyId) {
        Intent intent = new Intent();
        intent.setAction("click_notification");
        intent.putExtra("push_data", pushData);
        String deviceModel = AppUtils.getDeviceModel();
        LogPrinter.logError("NotificationMgr", "设备型号：" + deviceModel);
        // On this one model the factory's intent is used instead of the broadcast;
        // showNotification posts nothing if the intent returned here is null.
        if (TextUtils.equals(deviceModel, "HUAWEI MT7-TL00")) {
            return PushPendingIntentFactory.getInstance().buildPendingIntent(context, pushData);
        }
        // Keying the request code to notifyId keeps each notification's click intent separate, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 发送 notification
     */
    private void dispatchNotification(PushData pushData, NotifyData notifyData) {
        postNotification(pushData, notifyData);
    }

    /**
     * 组装并展示单条通知
     */
    private void postNotification(PushData pushData, NotifyData notifyData) {
        // Sound is always requested for push messages.
        NotificationCompat.Builder builder = createBuilder(pushData.getTitle(), pushData.getContent(), notifyData.getpIntent(), true);
        addExpandedStyle(pushData, builder, notifyData.getNotifyId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        Notification nf = buildNotification(builder);
        notificationManager.notify(notifyData.getNotifyId(), nf);
    }

    /**
     * 为支持 jb 及以上版本的 rom 添加扩展消息展示
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addExpandedStyle(PushData pushData, NotificationCompat.Builder builder, int notifyId) {
        if (isJellyBeanOrLater()) {
            NotificationCompat.BigTextStyle expandedStyle = new NotificationCompat.BigTextStyle();
            expandedStyle.setBigContentTitle(pushData.getTitle());
            expandedStyle.bigText(pushData.getContent());
            // Icon 0 means the action has no icon; tapping it sends the dismiss broadcast for this
            // notifyId.
            builder.addAction(0, "不感兴趣", createDismissIntent(pushData, notifyId));
            builder.setStyle(expandedStyle);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildNotification(NotificationCompat.Builder builder) {
        if (isJellyBeanOrLater()) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    /**
     * 获取一个新的消息id
     * 规则：每条消息 ID +1，如果之前有推送，则继续之前推送 ID，否则默认 1 开始
     * 过滤器：最多显示 8 条推送消息，更多消息移除最早一条添加最新一条
     */
    private int nextNotifyId() {
        // An empty list starts at 1, otherwise the next ID is the last one plus 1. With [1..8] the
        // next is 9; the size becomes 9, so 1 is removed and its notification cancelled, leaving
        // [2..9].
        int notifyId = 1;
        int size = notifyIds.size();
        if (size == 0) {
            notifyIds.add(notifyId);
        } else {
            notifyId = notifyIds.get(size - 1) + 1;
            notifyIds.add(notifyId);
            if (notifyIds.size() > 8) {
                cancelNotification(notifyIds.remove(0));
            }
        }
        return notifyId;
    }

    /**
     * 移除推送
     */
    private void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * 构建通知板
     */
    private NotificationCompat.Builder createBuilder(String title,
                                                     String content, PendingIntent contentIntent, boolean sound) {
        // An empty or null title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(getSmallIconRes());
        builder.setContentTitle(title).setContentText(content);
        builder.setTicker(content);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The large icon is set on Lollipop and later except on one device model; the cast
            // requires the launcher mipmap to load as a BitmapDrawable.
            if (!TextUtils.equals(AppUtils.getDeviceModel(), "HUAWEI P10 Plus")){
                builder.setLargeIcon(((BitmapDrawable) HeadlineApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap());
            }
        }

        if (sound) {
            // Uses the device's default notification sound.
            Uri notifUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(notifUri);
        }
        return builder;
    }

    public static int getSmallIconRes() {
        // Above KitKat (API 21 and later) a dedicated drawable is used, otherwise the launcher
        // icon; the ongoing notification uses this too.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? R.drawable.logo_notify_21 : R.mipmap.ic_launcher;
    }

    private boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

}
