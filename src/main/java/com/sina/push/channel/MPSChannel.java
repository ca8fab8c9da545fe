/*
 * Wires a push service's socket task, alarms and broadcast receivers together, and routes numbered
 * channel commands to them. The constructor takes its helpers from the context, which must be a
 * SinaPushService. start() registers the receivers and alarms, records a nanoTime anchor, then
 * creates and starts the SocketChannel; stop() undoes those steps. dispatchCommand acts only on
 * commands whose channel type is 0 and hands each code to a private handler. The anchor is shared
 * by stop() and checkAndDebugSocketState, which both log run time only when it falls between one
 * second and one hour.
 */
package com.sina.push.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.DeleteFeedbackMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.ChannelCommand;
import com.sina.push.receiver.ScreenMonitorReceiver;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.service.SinaPushService;
import com.sina.push.task.SocketChannel;
import com.sina.push.util.PushUtils;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogMgr;

/**
 * mps push通道管理器，用来管理mps通道
 */
public class MPSChannel implements Channel
{
    // 通道commandbus命令
    public static final int CMD_TRIGGER_HB = 600;
    /**
     * These codes are matched in dispatchCommand's switch; a code not listed there, such as 609,
     * falls into the default branch.
     */
    public static final int CMD_START_HTTP_PUSH = 601;
    public static final int CMD_REFRESH_CONNECTION = 602;
    public static final int CMD_SWITCH_USER = 603;
    public static final int CMD_SET_NORMAL_LOGGABLE = 604;
    public static final int CMD_SCREEN_ON = 605;
    public static final int CMD_UPLOAD_CLICK_ACTION = 606;
    public static final int CMD_CHANGE_PROXY_ACTION = 607;
    public static final int CMD_SEND_UPLOAD_DATA = 608;
    public static final int CMD_CHANNEL_CONNECTED = 610;
    public static final int CMD_CHANNEL_STATE = 611;
    public static final int CMD_CHANNEL_HB = 612;

    /** 检查push任务是否运行的action */
    public static final String PUSHTASK_ISRUNING_ACTION_PREFIX = "com.sina.pushtask.isruning.action.";
    /** 发送心跳的action */
    public static final String HEART_BEAT_ACTION_PREFIX = "com.sina.heartbeat.action.";
    /** 短连接发送的后台任务的action */
    public static final String HTTPPUSHTASK_ACTION_PREFIX = "com.sina.httppushtask.action.";
    /** 通知删除的action */
    public static final String NOTIFICATION_DELETE_ACTION_PREFIX = "com.sina.notification.delete.action.";
    /**
     * Like the action prefixes, these keys get the app id appended; the data variant names the
     * extra from which NotifyDeleteReceiver reads the message id.
     */
    public static final String KEY_NOTIFICATION_FROM_SINA_MPS_PREFIX = "key.notification.from.sina.mps.";
    public static final String KEY_NOTIFICATION_DATA_FROM_SINA_MPS_PREFIX = "key.notification.data.from.sina.mps.";
    private SinaPushService mService = null;
    /**
     * Created in start() and set to null in stop(); the handlers that null-check it do nothing
     * once the channel is stopped.
     */
    private SocketChannel mPushTaskManager = null;
    private PushAlarmManager mAlarmManager = null;
    private PushLogMgr mLogMgr = null; // 上报日志管理器
    private PreferenceUtil mPref = null;
    /**
     * System.nanoTime() value taken in start(); durations are (now - anchor) / 1000000 ms, so
     * 5,000,000,000 ns elapsed gives 5000 ms.
     */
    private long anchor;
    private NotifyDeleteReceiver mNotifyDeleteReceiver;
    // 屏幕开启广播接收器
    private BroadcastReceiver mScreenMonitorReceiver;

    /**
     * The cast means any Context other than SinaPushService throws ClassCastException here;
     * preferences, log manager and alarm manager are fetched once and kept.
     */
    MPSChannel(Context context) {
        mService = (SinaPushService) context;
        mPref = mService.getPreferenceUtil();
        mLogMgr = mService.getPushLogMgr();
        mAlarmManager = mService.getAlarmManager();
    }

    /**
     * 初始化
     */
    @Override
    public void start() {
        LogUtil.info("初始化MPS通道...");
        // Reset on every start(), so logged durations count from the latest start.
        anchor = System.nanoTime();
        mNotifyDeleteReceiver = new NotifyDeleteReceiver();
        IntentFilter deleteFilter = new IntentFilter();
        // The action carries the app id, so each app has its own delete broadcast; onReceive
        // rebuilds the same string to match it.
        deleteFilter.addAction(NOTIFICATION_DELETE_ACTION_PREFIX + mPref.getAppid());
        mService.registerReceiver(mNotifyDeleteReceiver, deleteFilter);
        // 注册心跳Action 广播接收者
        mAlarmManager.register(HEART_BEAT_ACTION_PREFIX + mPref.getAppid());
        // Both app-id-suffixed actions are registered with the alarm manager before any alarm is
        // set.
        mAlarmManager.register(PUSHTASK_ISRUNING_ACTION_PREFIX + mPref.getAppid());

        /**
         * 注册检查push任务运行状态的定时任务
         * <p>
         * 10分钟后，并且每10分钟执行一次
         */
        long checkAlarmFirstStartTime = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
        // Alarm type 5 first fires 10 minutes after boot-relative now, then every 600000 ms.
        // stop() cancels it by the same type.
        mAlarmManager.setAlarm(5, 10 * 60 * 1000, checkAlarmFirstStartTime);

        // 创建mPushTaskManager
        mPushTaskManager = new SocketChannel(mService);
        // 写入通道日志
        mLogMgr.writeLog(String.valueOf(4), mPref.getAppid(), mPref.getChannelId());
        // The socket task exists from this point, but its start is left until the screen receiver
        // is registered.
        LogUtil.info("MPS通道缓存Gdid值:" + mPref.getGdid());
        mScreenMonitorReceiver = new ScreenMonitorReceiver();
        // 注册接受广播
        mService.registerReceiver(mScreenMonitorReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // Started last, after the receivers, alarms and channel log are in place.
        mPushTaskManager.start();
    }

    /**
     * 关闭MPS通道
     */
    @Override
    public void stop() {
        // The task is stopped and dropped first, so later commands that null-check it become
        // no-ops.
        if (mPushTaskManager != null) {
            mPushTaskManager.stop();
            mPushTaskManager = null;
        }
        // Each receiver is unregistered only if start() created it.
        if (mNotifyDeleteReceiver != null) {
            mService.unregisterReceiver(mNotifyDeleteReceiver);
        }
        if (mAlarmManager != null) {
            mAlarmManager.cancelAlarm(5);
        }

        if (mScreenMonitorReceiver != null) {
            mService.unregisterReceiver(mScreenMonitorReceiver);
        }

        // Same window as checkAndDebugSocketState: 30 minutes (1,800,000 ms) is logged with code
        // 19, while 500 ms or two hours is not.
        long duration = (System.nanoTime() - anchor) / 1000000;
        if (duration > 1 * 1000 && duration < 60 * 60 * 1000) {
            LogUtil.info("MPS quit, duration= " + duration + "ms");
            mLogMgr.writeLog(String.valueOf(19), String.valueOf(duration));
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // 触发cmd命令
    @Override
    public void dispatchCommand(ChannelCommand cmd) {
        // Null commands and any channel type other than 0 are dropped, with only the error log
        // from isCommandValid.
        if (cmd != null && isCommandValid(cmd.getChannelType())) {
            int cmdCode = cmd.getCommandCode();
            LogUtil.debug("mpschannel.operate:cmdCode=" + cmdCode);
            switch (cmdCode) {
                case CMD_TRIGGER_HB:
                    onTriggerHB();
                    break;
                case CMD_START_HTTP_PUSH:
                    LogUtil.info("短连接暂不支持");
                    break;
                case CMD_REFRESH_CONNECTION:
                    // Refresh and screen-on both check the socket without asking for a reconnect
                    // and without marking it connected.
                    checkAndDebugSocketState(false, false);
                    break;
                case CMD_SWITCH_USER:
                    onSwitchUser(cmd);
                    break;
                case CMD_SET_NORMAL_LOGGABLE:
                    setupLogValue(cmd);
                    break;
                case CMD_SCREEN_ON:
                    checkAndDebugSocketState(false, false);
                    break;
                case CMD_UPLOAD_CLICK_ACTION:
                    String msgId = cmd.getValue();
                    sendClickAction(msgId);
                    break;
                case CMD_CHANGE_PROXY_ACTION:
                    triggerProxyAction(cmd);
                    break;
                case CMD_SEND_UPLOAD_DATA:
                    uploadWesync(cmd);
                    break;
                case CMD_CHANNEL_CONNECTED:
                    LogUtil.info("MPSChannel CMD_CHANNEL_CONNECTED!");
                    // The connected notice is the one case that passes true for both flags.
                    checkAndDebugSocketState(true, true);
                    break;
                case CMD_CHANNEL_STATE:
                    LogUtil.info("MPSChannel CMD_CHANNEL_STATE!");
                    checkChannelState(cmd);
                    break;
                case CMD_CHANNEL_HB:
                    LogUtil.info("MPSChannel CMD_CHANNEL_HB");
                    setHBThreadFlag(cmd);
                    break;
                // Any unlisted code asks for a reconnect check, but only when the stored network
                // status is known.
                default:
                    // 网络状态未知时不检查连接状态
                    if (!(PreferenceUtil.getInstance(mService).getNetStatus() == NetworkMonitor.NetworkType.UNKNOW))
                        checkAndDebugSocketState(true, false);
                    break;
            }
        }
    }

    /**
     * 设置心跳线程的标记
     * 
     * @param command 参数为标记值的命令
     */
    private void setHBThreadFlag(ChannelCommand command) {
        try {
            // Boolean.parseBoolean returns true only for "true" in any case; null or other text
            // gives false instead of throwing.
            boolean flag = Boolean.parseBoolean(command.getValue());
            if (mPushTaskManager != null) {
                mPushTaskManager.setHeartbeatEnabled(flag);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通知连接状态
     */
    private void checkChannelState(ChannelCommand command) {
        // The answer is written back into the command's result, "1" only when the state equals 1,
        // as MpsChannelHandler.fillChannelState does; nothing reads the result back.
        if (mPushTaskManager.getState() == 1) {
            command.setResult("1");
        } else {
            command.setResult("0");
        }
    }

    /**
     * 发送wesync数据包
     */
    private void uploadWesync(ChannelCommand command) {
        // A command that carries a message of another type throws ClassCastException here.
        UploadMessage uploadMessage = (UploadMessage) command.getMessage();
        mPushTaskManager.sendUploadMessage(uploadMessage);
        LogUtil.info("Wesync上传数据:" + uploadMessage);
    }

    /**
     * 切换代理
     */
    private void triggerProxyAction(ChannelCommand command) {
        LogUtil.info("MPSChannel CMD_CHANGE_PROXY_ACTION");
        String proxyStr = command.getValue();
        // Only the exact value "1" restarts through the proxy; anything else, null included,
        // restarts without it.
        mPushTaskManager.restartSocketPushByProxy("1".equals(proxyStr));
    }

    /**
     * 检查Socket连接状态，运行时长超过1000ms且不足1小时时记录日志
     */
    private void checkAndDebugSocketState(boolean reconnectChannel, boolean isConnected) {
        // The socket check is skipped after stop(), but the duration log below still runs.
        if (mPushTaskManager != null) {
            mPushTaskManager.checkSocket(reconnectChannel, isConnected);
        }
        long duration = (System.nanoTime() - anchor) / 1000000;
        if (duration > 1 * 1000 && duration < 60 * 60 * 1000) {
            LogUtil.info("MPS running, duration= " + duration + "ms");
            mLogMgr.writeLog(String.valueOf(19), String.valueOf(duration));
        }
    }

    /**
     * 设置是否输出info日志
     */
    private void setupLogValue(ChannelCommand command) {
        try {
            // Same parsing as the heartbeat flag: anything but "true" turns the info logging off.
            boolean normalLoggable = Boolean.parseBoolean(command.getValue());
            mPref.setNormalLoggableFlag(normalLoggable);
        } catch (Exception e) {
        }
    }

    /**
     * 用户切换
     */
    private void onSwitchUser(ChannelCommand command) {
        String[] cmdParams = command.getParams();
        LogUtil.debug("mpschannel.operate:cmdParams=" + PushUtils.arrayToString(cmdParams));
        // The identity is saved only when exactly two params arrive, gsid first and then uid; the
        // config refresh runs either way.
        if (cmdParams != null && cmdParams.length == 2) {
            // 存储data
            mPref.setGsid(cmdParams[0]);
            mPref.setUid(cmdParams[1]);
        }
        if (mPushTaskManager != null) {
            mPushTaskManager.refreshConfig();
        }
    }

    /**
     * 发送点击反馈
     * 
     * @param msgId 信息id
     */
    private void sendClickAction(String msgId) {
        // 发送点击反馈给服务器
        int time = (int) (System.currentTimeMillis() / 1000);
        // The timestamp is seconds since the epoch, cast to int.
        ClickFeedbackMessage mClickFeedBackMsg = new ClickFeedbackMessage(msgId, mPref.getAid(), time);
        mPushTaskManager.sendFeedback(mClickFeedBackMsg);
        LogUtil.info("已经发送点击反馈");
    }

    /**
     * 检测通道指令的有效性
     * 
     * @param cmdChannelCode 当前ChannelCode
     * @return boolean true:当前Channel命令有效:false:无效
     */
    private boolean isCommandValid(int cmdChannelCode) {
        boolean valid = true;
        LogUtil.debug("mpschannel.operate:cmdChannelCode=" + cmdChannelCode);
        // Only channel type 0 belongs to this channel.
        if (cmdChannelCode != 0) {
            LogUtil.error("cmdChannelCode invalid, current channel= " + 0);
            valid = false;
        }
        return valid;
    }

    /**
     * 触发心跳
     */
    private void onTriggerHB() {
        if (mPushTaskManager == null) {
            return;
        }
        // The interval is read from the live connection on each trigger, so a changed interval
        // takes effect at the next alarm.
        long interval = mPushTaskManager.getConnection().getHeartBeatInterval();
        LogUtil.info("Alarm HB: interval " + interval);
        // The task keeps its last active time on the System.nanoTime clock; it is carried over
        // to the elapsedRealtime clock, in ms, which the alarms use.
        long lastActive = SystemClock.elapsedRealtime()
                - (System.nanoTime() - mPushTaskManager.getConnection().getLastActiveTime()) / 1000000;
        LogUtil.info("Alarm HB: lastActive " + lastActive);
        LogUtil.info("Alarm HB: current1 " + SystemClock.elapsedRealtime());
        LogUtil.info("Alarm HB: current2 " + System.currentTimeMillis());
        long curElapsedRealTime = SystemClock.elapsedRealtime();
        LogUtil.info("current-lastActive= " + (curElapsedRealTime - lastActive) + "ms");
        // Send once a full interval has passed since the last activity: lastActive 100000 plus
        // interval 240000 is 340000, which is at most now 350000, so a heartbeat goes out.
        if (lastActive + interval <= curElapsedRealTime) {
            if (mPushTaskManager != null) {
                LogUtil.info("Alarm HB: sent!");
                mPushTaskManager.sendHeartbeat();
                mLogMgr.writeLogHB("Alarm HB: sent!");
                // add heartbeat alarm
                mAlarmManager.cancelAlarm(2);
                if (!mAlarmManager.containsAlarm(2)) {

                    long startTime = SystemClock.elapsedRealtime() + interval;
                    mAlarmManager.setAlarm(2, interval, startTime);
                    LogUtil.info("no ALARM_TYPE_HEARTBEAT, add it! heartBeatActiveInteval:" + interval);
                }
            }
        } else {
            // Otherwise the alarm is moved to fire exactly when the interval runs out; with now at
            // 300000 and the same numbers, the delay is 40000 ms.
            mAlarmManager.cancelAlarm(2);
            long triggerTime = lastActive + interval;
            mAlarmManager.setAlarm(2, interval, triggerTime);
            mLogMgr.writeLogHB("Alarm HB: delayed " + (triggerTime - curElapsedRealTime) + "ms");
            LogUtil.info("Alarm HB: delayed " + (triggerTime - curElapsedRealTime) + "ms");
        }
        // 检查在线状态
        long dataAnchor = mPushTaskManager.getConnection().getLastActiveTime();
        long curAnchor = System.nanoTime();
        // Online time uses the raw nanoTime clock; a value between 269 s and 1 h is logged with
        // code 15 and the network status, and the last active time is then reset to now so the
        // next report counts from here.
        long onlineDuration = (curAnchor - dataAnchor) / 1000000;
        if (onlineDuration > (270 - 1) * 1000 && onlineDuration < 60 * 60 * 1000) {
            LogUtil.debug("socket keep online, duration= " + onlineDuration + "ms");
            mLogMgr.writeLog(String.valueOf(15),
                    PreferenceUtil.getInstance(mService).getNetStatus().toString(), String.valueOf(onlineDuration));
            mPushTaskManager.getConnection().setLastActiveTime(curAnchor);
        }
    }

    /**
     * 监听到删除某条业务做相应的处理
     */
    private class NotifyDeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception from reading the intent or sending the feedback is caught and
                // printed, so it does not leave onReceive.
                LogUtil.info("NotifyDeleteReceiver onReceive , action: " + intent.getAction());
                String action = intent.getAction();
                String deleteAction = NOTIFICATION_DELETE_ACTION_PREFIX + mPref.getAppid();
                // The action is checked again against the app-id-suffixed name before any feedback
                // is sent.
                if (deleteAction.equals(action)) {
                    LogUtil.debug("onReceive deleteAction:" + deleteAction);
                    // getStringExtra gives null when the extra is missing, and that null id is
                    // passed on to the feedback message unchanged.
                    String msgId = intent.getStringExtra(KEY_NOTIFICATION_DATA_FROM_SINA_MPS_PREFIX + mPref.getAppid());
                    LogUtil.info("NotifyDeleteReceiver onReceive ,msgID: " + msgId);
                    int time = (int) (System.currentTimeMillis() / 1000);
                    // Like the click feedback, the delete feedback carries the stored aid and the
                    // time in whole seconds.
                    DeleteFeedbackMessage mDeleteMessage = new DeleteFeedbackMessage(msgId, mPref.getAid(), time);
                    mPushTaskManager.sendDeleteNotify(mDeleteMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
