/*
 * A started service turns incoming intents into push notifications and tag-driven updates of an
 * ongoing notification. It also cancels notifications on request. onStartCommand first lets
 * handleTag consume tagged intents, such as weather refresh, red dots or clearing them; otherwise
 * it initialises push when enabled and shows the PushData payload. A receiver for the
 * "clear_notification" broadcast cancels one or all push notifications and reports an uninterested
 * push to the server. Showing and cancelling share one lock. onCreate registers the EventBus
 * subscription and the receiver, and onDestroy removes both.
 */
package com.sina.app.weiboheadline.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.event.CountHolder;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.CallFromAction;
import com.sina.app.weiboheadline.log.action.UninterestedPushAction;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.UninterestedRequest;
import com.sina.app.weiboheadline.ui.notification.OngoingNotificationManager;
import com.sina.app.weiboheadline.ui.notification.PushNotificationManager;
import com.sina.app.weiboheadline.ui.model.PushData;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PushService extends Service {

    private final int notifyId = R.string.notify_id_push;
    /**
     * Overwritten on each handled intent with the "notify_data_type" extra, which defaults to 0
     * when absent; only 1 leads to a notification.
     */
    private int notifyDataType = 1;
    /**
     * Shared by handleIntent and the clear receiver so that showing and cancelling notifications
     * do not interleave.
     */
    private final Object lock = new Object();
    private PushNotificationManager pushNotifier = null;
    private ClearNotificationReceiver clearReceiver;
    private NotificationManager notificationManager;
    private OngoingNotificationManager redDotManager;
    /**
     * Handles the reply to the uninterested request: it logs success only when status is "1" and
     * message is "ok".
     */
    private HttpSuccessListener<JSONObject> successListener = new HttpSuccessListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject response) {
            handleDeleteResponse(response);
        }

        public void handleDeleteResponse(JSONObject response) {
            if (CommonUtils.isNotEmpty(response)) {
                try {
                    String status = response.optString("status");
                    // getString, unlike optString above, throws JSONException when "message" is
                    // missing, which lands in the "fail2" log.
                    String message = response.getString("message");
                    if ("1".equals(status) && "ok".equals(message)) {
                        LogPrinter.logVerbose("PushService", "deletePushNotification success");
                    } else {
                        LogPrinter.logVerbose("PushService", "deletePushNotification fail1");
                    }
                } catch (JSONException e) {
                    LogPrinter.logVerbose("PushService", "deletePushNotification fail2" + e.toString());
                }

            }
        }
    };
    /**
     * Network failures of the uninterested request are only logged; nothing is retried.
     */
    private HttpErrorListener errorListener = new HttpErrorListener() {

        @Override
        public void onError(NetError error) {
            LogPrinter.logVerbose("PushService", "deletePushNotification fail3");

        }
    };

    public PushService() {

    }

    /**
     * Returns null, so clients cannot bind; all work arrives through onStartCommand and the
     * broadcast receiver.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Receiver, notification manager and singletons are set up here because onStartCommand and the
     * receiver use them without checks.
     */
    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        registerClearReceiver();
        pushNotifier = PushNotificationManager.getInstance(this);
        redDotManager = OngoingNotificationManager.getInstance(this);
        LogPrinter.logInfo("PushService", "PushService onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tagged intents that handleTag reports as finished skip push setup and payload handling
        // entirely.
        if (!handleTag(intent)) {
            if (SettingsUtils.getSettingsPrefs().pushEnabled.get()) {
                PushManager.getInstance().initPush();
                MiPushClient.registerPush(HeadlineApplication.getInstance(), "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
            }
            LogPrinter.logInfo("PushService", "PushService: onStartCommand!!!");
            // With START_STICKY the system may restart the service with a null intent, which is
            // only logged.
            if (intent != null) {
                String from = intent.getStringExtra("from");
                if (from != null) {
                    ActionUtils.saveAction(new CallFromAction(from));
                }
                handleIntent(intent);
            } else {
                LogPrinter.logInfo("PushService", "intent 为空 null");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Listens only for the "clear_notification" action; it stays registered until onDestroy.
     */
    private void registerClearReceiver() {
        clearReceiver = new ClearNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("clear_notification");
        registerReceiver(clearReceiver, filter);
    }

    /**
     * Payloads are ignored while push is disabled in settings, even when they carry data.
     */
    private void handleIntent(Intent intent) {
        if (SettingsUtils.getSettingsPrefs().pushEnabled.get()) {
            notifyDataType = intent.getIntExtra("notify_data_type", 0);
            if (notifyDataType == 1) {
                PushData data = (PushData) intent.getSerializableExtra("payload");
                if (data != null) {
                    synchronized (lock) {
                        pushNotifier.showNotification(data);
                    }
                }
            } else {
                LogPrinter.logInfo("PushService", "什么也不是，只是开启服务，开启push,notifyDataType = " + notifyDataType);
            }
        }
    }

    /**
     * 处理清除通知的广播
     */
    private class ClearNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The whole branch runs under lock so a cancel cannot race a notification being shown
            // by handleIntent.
            if (intent != null && intent.getAction().equals("clear_notification")) {
                synchronized (lock) {
                    boolean deleteOne = intent.getBooleanExtra(
                            "notifyId_delete", false);

                    if (deleteOne) {
                        int notifyId = intent.getIntExtra(
                                "notifyId",
                                0);
                        // Cancels the id from the "notifyId" extra, which falls back to 0 when
                        // absent.
                        notificationManager.cancel(notifyId);
                        PushData pushData = (PushData) intent.getSerializableExtra("push_data");

                        if (pushData != null) {
                            UninterestedPushAction pushAction = new UninterestedPushAction(pushData.getObjectid());
                            pushAction.setUninterested(true);
                            ActionUtils.saveAction(pushAction);
                            // Saves an uninterested action for the object id and sends the same
                            // choice to the server with the mid; the reply only reaches the log.
                            new UninterestedRequest(pushData.getObjectid(), pushData.getMid(), "", "不感兴趣").enqueue("PushService", successListener, errorListener);
                        }
                    } else {
                        // Without "notifyId_delete" the notification with id
                        // R.string.notify_id_push is cancelled.
                        notificationManager
                                .cancel(R.string.notify_id_push);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (clearReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; it is swallowed so super.onDestroy still runs.
                unregisterReceiver(clearReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
        }
        super.onDestroy();
    }

    /**
     * Called by EventBus for posted CountHolder events after onCreate registers the service; the
     * count is toasted and passed to the ongoing notification's setMode.
     */
    public void onEvent(CountHolder event) {
        int count = event.getCount();
        CommonUtils.showShortToast(count + "");
        OngoingNotificationManager.getInstance(PushService.this).setMode(count);
    }

    /**
     * 处理带TAG的启动请求，返回true表示已处理完毕
     */
    private boolean handleTag(Intent intent) {
        // Returns true when the intent needs no further handling. A missing TAG reads as -1. With
        // notificationChoice 2 any tag is consumed without doing anything. Tags 101 to 103 are
        // consumed, refreshing the weather unless the choice is 1. Tag 1004 shows the news red dot
        // and tag 1020 the message red dot. Tag 100 clears red dots but returns false, so with
        // choice 0 push setup still follows in onStartCommand.
        if (intent == null) {
            return false;
        }

        int tag = intent.getIntExtra("TAG", -1);
        int networkType = SettingsUtils.getSettingsPrefs().notificationChoice.get();
        if (tag != -1 && networkType == 2) {
            return true;
        }

        if (tag == 101 || tag == 102
                || tag == 103) {
            if (networkType == 1) {
                return true;
            }
            OngoingNotificationManager.getInstance(PushService.this).refreshWeather(tag);
            return true;
        } else if (tag == 1004) {
            CommonUtils.showShortToast("每天4点的定时任务开启了");
            OngoingNotificationManager.getInstance(PushService.this).showNewsRedDot();
            return true;
        } else if (tag == 1020) {
            CommonUtils.showShortToast("每天20点的定时任务开启了");
            OngoingNotificationManager.getInstance(PushService.this).showMessageRedDot();
            return true;
        } else if (tag == 100) {
            LogPrinter.logError("进入app监控", "取消所有显示的红点");
            OngoingNotificationManager.getInstance(PushService.this).clearRedDots();
        }

        return false;
    }
}
