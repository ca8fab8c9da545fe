/*
 * Turns push messages into status-bar notifications. notifyPushData builds a content intent from
 * the push type, takes the next rolling notification id and builds an optional delete intent.
 * Images then load through Universal Image Loader: display type 3 loads a big picture and then the
 * icon, type 2 loads only the icon, and any other type posts at once. Loaded bitmaps are cropped
 * around the center to a fixed aspect ratio and scaled down to fit fixed bounds. One shared
 * instance holds the id list and a soft reference that carries the big picture from its load
 * callback to showNotification.
 */
package com.sina.app.weiboheadline.ui.notification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.dao.prefs.PrefsPush;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.PushArriveAction;
import com.sina.app.weiboheadline.services.DelNotificationService;
import com.sina.app.weiboheadline.ui.activity.SplashActivity;
import com.sina.app.weiboheadline.ui.model.NotifyData;
import com.sina.app.weiboheadline.ui.model.PushData;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.wxapi.FragmentDetail;
import com.sina.app.weiboheadline.wxapi.WXEntryActivity2;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class NotificationMgr {
    protected static final String TAG = "NotificationMgr";
    /**
     * At most this many push notifications are kept; when a new id would exceed the limit, the
     * oldest one is cancelled.
     */
    public static final int PUSH_NOTIFICATION_MAX_NUM = 8;
    public static final int GLOBAL_NOTIFY_ID = 1;
    private static final int AREA_NOTIFY_ID = 11;
    private static final int CHANNEL_NOTIFY_ID = 12;
    private static final int HOBBY_NOTIFY_ID = 13;
    private static final int LOCAL_NOTIFY_ID = 14;

    /**
     * The icon bounds are 155x100 with a 1.5 crop ratio, and the big picture bounds are 720x405
     * with a 16/9 crop ratio.
     */
    private static final int ICON_MAX_WIDTH = 155;
    private static final int ICON_MAX_HEIGHT = 100;
    private static final int BIG_PIC_MAX_WIDTH = 720;
    private static final int BIG_PIC_MAX_HEIGHT = 405;
    private static final float ICON_RATIO = 1.5f;
    private static final float BIG_PIC_RATIO = 16 / 9f;

    /**
     * dealBitmap reads only the width and height of these rects.
     */
    private static final Rect ICON_RECT = new Rect(0, 0, ICON_MAX_WIDTH, ICON_MAX_HEIGHT);
    private static final Rect BIG_PIC_RECT = new Rect(0, 0, BIG_PIC_MAX_WIDTH, BIG_PIC_MAX_HEIGHT);

    private static NotificationMgr mNotification = null;
    private NotificationManager mNotificationManager;
    /**
     * Notification ids in the order they were issued, oldest first.
     */
    private List<Integer> pushIdList = new LinkedList<Integer>();
    private Context context;
    private PrefsPush prefsPush;

    /**
     * Set by the big-picture callback, then read and cleared by the next showNotification. If the
     * bitmap has been collected, the notification is posted without a big picture.
     */
    private SoftReference<Bitmap> bigPic = null;

    private NotificationMgr(Context context) {
        this.context = context;
        prefsPush = new PrefsPush(context);
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * Only the first caller's context is kept; the contexts of later calls are ignored.
     */
    public static synchronized NotificationMgr getInstance(Context context) {
        if (mNotification == null)
            mNotification = new NotificationMgr(context);

        return mNotification;
    }
    
    public PrefsPush getPrefsPush() {
        return prefsPush;
    }

    /**
     * When no content intent can be built, nothing is posted and no notification id is used up.
     */
    public void notifyPushData(PushData pushData) {
        PendingIntent pIntent = getPendingIntent(pushData);
        if (pIntent != null) {
            int notifyId = getNotifyId(pushData.getPush_data_type());
            PendingIntent delIntent = getDeleteIntent(pushData);
            NotifyData nd = new NotifyData(notifyId, pIntent, delIntent);
            notifyUserWithResource(pushData, nd);
        }
    }
    

    private PendingIntent getDeleteIntent(final PushData pushData) {
        int dataType = pushData.getPush_data_type();
        PendingIntent delIntent = null;
        // Only data type 32 gets a delete intent; for every other type the result is null.
        if (dataType == 32) {
            Intent intent = new Intent();
            // A unique action, taken from the current time, keeps each intent distinct under
            // Intent.filterEquals. Because of this, FLAG_CANCEL_CURRENT with request code 0 does
            // not cancel the pending intents of earlier notifications.
            intent.setAction(String.valueOf(System.currentTimeMillis()));
            intent.setClass(context, DelNotificationService.class);
            intent.putExtra("object_id",
                    pushData.getObjectid());
            delIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return delIntent;
    }

    private PendingIntent getPendingIntent(PushData pushData) {
        PendingIntent activity = null;
        // Type "1" opens the detail screen, and type "2" opens the splash screen. Any other type
        // gives null.
        if (pushData.getType().equals("1")) {
            Intent notificationIntent = new Intent();
            notificationIntent.setAction(String.valueOf(System
                    .currentTimeMillis()));
            notificationIntent.setClass(context, WXEntryActivity2.class);
            // Type 32 is marked as a local push and does not log an arrival. Every other type is
            // marked as an MPS push and logged.
            if (pushData.getPush_data_type() == 32) {
                notificationIntent.putExtra("from_push", FragmentDetail.FROM_TYPE_LOCAL_PUSH);
            } else {
                notificationIntent.putExtra("from_push", FragmentDetail.FROM_TYPE_MPS_PUSH);
                // The arrival is logged while the intent is built, which happens before any image
                // loading.
                ActionUtils.saveAction(new PushArriveAction());
            }

            notificationIntent.putExtra("need_wakeup_app", true);
            notificationIntent.putExtra("oid",
                    pushData.getObjectid());
            notificationIntent
                    .putExtra("mid", pushData.getMid());
            notificationIntent.putExtra("push_ts",
                    pushData.getTs());

            activity = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else if (pushData.getType().equals("2")) {
            // Only the topmost task is checked. An empty list, or a task whose base activity is
            // the main tab activity, leaves the result null.
            List<ActivityManager.RunningTaskInfo> taskInfo = ActivityUtils
                    .getRunningTasks(1);
            if ((taskInfo.size() > 0)
                    && (!"com.sina.app.weiboheadline.ui.activity.ActivityMainTab"
                            .equals(taskInfo.get(0).baseActivity.getClassName()))) {
                Intent notificationIntent = new Intent(context,
                        SplashActivity.class);
                notificationIntent.setAction(String.valueOf(System
                        .currentTimeMillis()));
                activity = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        }

        return activity;
    }

    private void notifyUserWithResource(final PushData data,
            final NotifyData nd) {
        if (data.getPush_display_type() == 2) {
            downloadIcon(data, nd);
        } else if (data.getPush_display_type() == 3) {
            // Every outcome of this load, including failure, ends in downloadIcon, so a
            // notification is still posted.
            ImageLoader.getInstance().loadImage(data.getPush_pic_url(),
                    new ImageSize(BIG_PIC_MAX_WIDTH, BIG_PIC_MAX_HEIGHT),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {
                            downloadIcon(data, nd);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                Bitmap newBitmap = dealBitmap(loadedImage,
                                        BIG_PIC_RATIO, BIG_PIC_RECT);
                                // Stored before downloadIcon runs, so the showNotification reached
                                // through the icon load picks it up.
                                bigPic = new SoftReference<Bitmap>(newBitmap);
                            }
                            downloadIcon(data, nd);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                            // On cancellation, a copy already in the memory cache is used if one
                            // exists.
                            Bitmap bmp = ImageLoader.getInstance()
                                    .getMemoryCache().get(imageUri);
                            if (bmp != null) {
                                Bitmap newBitmap = dealBitmap(bmp,
                                        BIG_PIC_RATIO, BIG_PIC_RECT);
                                bigPic = new SoftReference<Bitmap>(newBitmap);
                            }
                            downloadIcon(data, nd);
                        }
                    });
        } else {
            showNotification(null, data, nd);
        }
    }

    /**
     * Each of the three outcomes calls showNotification. A failed load posts with a null icon,
     * which selects the default layout.
     */
    private void downloadIcon(final PushData data, final NotifyData nd) {
        ImageLoader.getInstance().loadImage(data.getPush_icon_url(),
                new ImageSize(ICON_MAX_WIDTH, ICON_MAX_HEIGHT),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        showNotification(null, data, nd);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        // A null bitmap makes dealBitmap return null, which also falls back to the
                        // default layout.
                        Bitmap newBitmap = dealBitmap(loadedImage, ICON_RATIO,
                                ICON_RECT);
                        showNotification(newBitmap, data, nd);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Bitmap bmp = ImageLoader.getInstance().getMemoryCache()
                                .get(imageUri);
                        if (bmp != null) {
                            bmp = dealBitmap(bmp, ICON_RATIO, ICON_RECT);
                        }
                        showNotification(bmp, data, nd);
                    }
                });
    }

    /**
     * Worked example: a 1000x1000 image with ratio 1.5 fails the width test, because 1000 < 1500.
     * The height is then cropped to round(1000/1.5) = 667 at y = 166. Since 1000 > 155, and
     * 1000/667 ≈ 1.5 is not above 155/100 = 1.55, the scale is 100/667 ≈ 0.15, which gives about
     * 150x100.
     */
    private Bitmap dealBitmap(Bitmap bm, final float ratio, final Rect rect) {
        if (bm == null)
            return null;
        int w = bm.getWidth();
        int h = bm.getHeight();
        int x = 0;
        int y = 0;
        int width = w;
        int height = h;

        float scale = 1f;
        Matrix m = new Matrix();

        if (w >= h * ratio) { // 按ratio居中裁剪宽度
            int targWidth = Math.round(h * ratio);
            x = (w - targWidth) / 2;
            width = targWidth;
        } else { // 按ratio居中裁剪高度
            int targetHeight = Math.round(w / ratio);
            y = (h - targetHeight) / 2;
            height = targetHeight;
        }
        // It only scales down. A crop that already fits inside the rect keeps scale 1.
        if (width > rect.width() || height > rect.height()) {
            float tempRatio = width / (float) height;
            float maxRatio = rect.width() / (float) rect.height();
            if (tempRatio > maxRatio) {
                scale = rect.width() / (float) width;
            } else {
                scale = rect.height() / (float) height;
            }
        }

        m.postScale(scale, scale);

        try {
            return Bitmap.createBitmap(bm, x, y, width, height, m,
                    false);
        } catch (Exception e) {
            LogPrinter.e(TAG, "剪裁bitmap异常", e);
        }
        return null;
    }

    private void showNotification(final Bitmap icon, final PushData data,
            final NotifyData notifyData) {
        Bitmap picBitmap = null;
        // Reading and clearing the field makes the big picture apply to one notification only.
        if (bigPic != null) {
            picBitmap = bigPic.get();
            bigPic = null;
        }

        Notification.Builder builder = getNormalBuilder(icon, data.getTitle(),
                data.getContent(), notifyData.getpIntent(),
                notifyData.getDelIntent(),
                data.getPush_data_type() != 32);

        if (picBitmap != null) {
            setBigPicStyle(data, picBitmap, builder);
        }

        Notification notification = buildNotification(builder);
        CommonUtils.changeNotifyIcon(notification.contentView);
        // Posting again under an id that is still shown replaces that notification.
        mNotificationManager.notify(notifyData.getNotifyId(), notification);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBigPicStyle(final PushData data, Bitmap picBitmap,
            Notification.Builder builder) {
        // Older systems fail this check and get the plain notification without the big picture
        // style.
        if (CommonUtils.isOSVersionOver41()) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(data.getTitle());
            bigPictureStyle.setSummaryText(data.getContent());
            bigPictureStyle.bigPicture(picBitmap);
            builder.setStyle(bigPictureStyle);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildNotification(Notification.Builder builder) {
        // Uses build() where the version check passes and getNotification() below it.
        return CommonUtils.isOSVersionOver41() ? builder.build() : builder
                .getNotification();
    }

    /**
     * The first id is 1, and each later id is the last one plus 1. After ids 1 to 8, id 9 pushes
     * the list to 9 entries, so id 1 is removed and its notification cancelled. Ids keep growing
     * for as long as the instance lives.
     */
    private int getNotifyId(int dataType) {
        int notifyId = 1;

        int size = pushIdList.size();
        if (size == 0) {
            pushIdList.add(notifyId);
        } else {
            int lastId = pushIdList.get(size - 1);
            notifyId = ++lastId;
            pushIdList.add(notifyId);

            if (pushIdList.size() > PUSH_NOTIFICATION_MAX_NUM) {
                int removePushId = pushIdList.remove(0);
                removeNotification(removePushId);
            }
        }
        return notifyId;
    }

    private void removeNotification(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }

    private Notification.Builder getNormalBuilder(Bitmap icon, final String title,
            final String content, PendingIntent pIntent,
            PendingIntent delIntent, boolean needSound) {
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setTicker(content);
        mBuilder.setContentIntent(pIntent);
        // Tapping the notification also dismisses it.
        mBuilder.setAutoCancel(true);
        if (needSound) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(uri);
        }

        if (delIntent != null) {
            mBuilder.setDeleteIntent(delIntent);
        }

        RemoteViews rv = null;
        // Without an icon, the default layout is used with the launcher image and the small icon
        // view hidden.
        if (icon == null) {
            rv = new RemoteViews(context.getPackageName(),
                    R.layout.notify_view);
            icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            rv.setViewVisibility(R.id.iv_small_icon, View.GONE);
        } else {
            rv = new RemoteViews(context.getPackageName(),
                    R.layout.notify_view_custom_icon);
        }

        // An empty or null title falls back to the app name.
        rv.setTextViewText(R.id.tv_notify_title, TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        rv.setTextViewText(R.id.tv_notify_content, content);
        rv.setImageViewBitmap(R.id.iv_notify_icon, icon);

        // The time shown is when the notification was built, formatted as HH:mm.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        rv.setTextViewText(R.id.tv_notify_time, sdf.format(new Date()));
        mBuilder.setContent(rv);

        return mBuilder;
    }
}
