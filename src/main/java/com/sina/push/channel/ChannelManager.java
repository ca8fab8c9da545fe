/*
 * Runs inside the push service and routes each ChannelCommand by its code. Code 500 applies init
 * parameters to PushPreference and then starts a channel or reuses one. Code 501 stops the channel
 * and the service. Code 505 starts a channel if none is held, or else forwards the command. Any
 * other code first starts a channel when none counts as running, then forwards the command. Only
 * one channel is held at a time, and the synchronized dispatchCommand runs every path one at a
 * time.
 */
package com.sina.push.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.sina.push.MPSConsts;
import com.sina.push.model.ChannelCommand;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.message.AppIdentityMessage;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

import java.util.List;

public class ChannelManager {
    /**
     * Package-private so that DelayedRetryTask can reach the service.
     */
    SinaPushService service;

    private int channelType = 0;

    /**
     * The current channel, or null before initChannel creates one and after closeChannel.
     */
    private Channel channel;

    private PushPreference pushConfig;

    public ChannelManager(SinaPushService sinaPushService) {
        service = sinaPushService;
        pushConfig = PushPreference.getInstance(service);
    }

    private void initChannel() {

        // Unless the stored init flag is 1, no channel is created. A background thread then runs
        // DelayedRetryTask.
        if (pushConfig.getAlreadyInit() != 1) {
            Logger.setTag(pushConfig.getDeviceIdOrDefault());
            Logger.warn("未先初始化而进行保活,结束此次保活");
            Runnable task = new DelayedRetryTask(this);
            Thread thread = new Thread(task);
            thread.start();
        } else {
            channelType = pushConfig.getPushChannel();
            Logger.debug("ChannelManager.initChannel=" + channelType);
            Logger.debug("initChannel channel previous:" + channel);
            Logger.debug("initChannel mService:" + service);
            // Each call builds a new channel object and overwrites the field.
            if (service != null) channel = ChannelFactory.createChannel(service, channelType);
            Logger.debug("initChannel channel post:" + channel);

            if (channel != null) {
                channel.start();
            }

        }
    }

    private void closeChannel() {
        Logger.debug("ChannelManager.closeChannel=" + channelType);
        if (channel != null) {
            channel.stop();
            channel = null;
        }
        // Stops the service even when no channel was held.
        service.stopPushService();
    }

    private void defaultAction(ChannelCommand command) {
        Logger.debug("defaultAction command:" + command.getCommandCode());

        // Only -1 starts a new channel. The only other value getRunningChannel returns is 0, which
        // keeps the current channel.
        switch (getRunningChannel()) {
            case -1:
                Logger.debug("没有任何通道，需要重新初始化");
                initChannel();
                break;
            default:
                Logger.debug("通道存在，不需要重新初始化");
        }

        // The command is forwarded after any re-init, so a newly created channel receives it right
        // after start.
        if (channel != null) {
            channel.dispatchCommand(command);
        }
    }

    /**
     * 返回正在执行的通道ID
     *
     * @return the channelType running
     */
    @SuppressWarnings("deprecation")
    private int getRunningChannel() {

        // A channel counts as running only if a started service in this pid runs in the ":remote"
        // process and its task-check (5) or heartbeat (2) alarm is set. At most 1000 services are
        // scanned.
        if (channel != null) {

            ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);

            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {

                boolean flag = serviceInfo.pid == android.os.Process.myPid() && (service.getPackageName() + ":remote").equals(serviceInfo.process)
                        && serviceInfo.started && (service.getAlarmManager().containsAlarm(5) || service.getAlarmManager().containsAlarm(2));
                if (flag) {
                    return 0;
                }
            }
            // A channel object exists but no service passes the check, so callers treat it as not
            // running and build a new one.
            return -1;
        }

        return -1;
    }

    private void onChannelOperation(ChannelCommand command) {
        // The flag is stored first, so a later initChannel call in this method passes its init
        // check.
        pushConfig.setAlreadyInit(1);
        int currentChannelType = command.getChannelType();
        int channeTypeRunning = getRunningChannel();

        Logger.debug("current running Channel=" + channeTypeRunning);

        pushConfig.setCommandLoggable(currentChannelType);

        String[] params = command.getParams();

        Logger.info("ChannelManager.onChannelOperation:[cmdCode=" + command.getCommandCode() + ",params=" + PushUtils.arrayToString(params) + "]");

        // Layout of params: index 0 serves as device id, log tag, channel id and socket-secret
        // suffix. With id 1004, indexes 1 to 3 are wm, from and app version; otherwise 2 and 3 are
        // wm and from, and index 1 is not stored. A 6-element array adds uid at 4 and gsid at 5.
        if (params != null && (params.length == 4 || params.length == 6)) {

            Logger.setTag(params[0]);

            //更新当前设备ID
            pushConfig.setDeviceId(params[0]);
            pushConfig.setSocketSecret("sina.push.action.service." + params[0]);

            if ("1004".equals(params[0])) {
                pushConfig.setChannelId(params[0]);
                pushConfig.setWm(params[1]);
                pushConfig.setFrom(params[2]);
                pushConfig.setAppVersion(params[3]);
            } else {
                pushConfig.setChannelId(params[0]);
                pushConfig.setWm(params[2]);
                pushConfig.setFrom(params[3]);
            }

            if (params.length == 6) {
                pushConfig.setUid(params[4]);
                pushConfig.setGsid(params[5]);
            }
        }

        // Reuse needs all three conditions. getRunningChannel returns only 0 or -1, so only a
        // command with channel type 0 can reuse the held channel.
        if (channeTypeRunning != -1 && channel != null && currentChannelType == channeTypeRunning) {
            // 说明对应通道已经实例化了，只需要调用通道的初始化方法即可
            Logger.debug("Channel[type=" + currentChannelType + "] already exists!");
            Logger.debug("Channel[type=" + currentChannelType + "] already exists! currentChannel:" + channel);

            // Instead of restarting, sends CMD_CHANNEL_CONNECTED to the existing channel, then
            // broadcasts the stored device id and upload token within this package only.
            if (channel != null) {
                ChannelCommand connectedCommand = new ChannelCommand();
                connectedCommand.setChannelType(currentChannelType);
                connectedCommand.setCommandCode(MPSChannel.CMD_CHANNEL_CONNECTED);
                Logger.debug("trigger CMD_CHANNEL_CONNECTED!");
                channel.dispatchCommand(connectedCommand);
            }

            AppIdentityMessage appIdentityMessage = new AppIdentityMessage();
            appIdentityMessage.setDeviceId(pushConfig.getDeviceIdOrDefault());
            appIdentityMessage.setGdid(pushConfig.getUploadToken());
            // The action ends with the stored device id, which was just written from params[0]
            // when the params were valid.
            Intent intent = new Intent("com.sina.push.msg.broadcast." + pushConfig.getDeviceIdOrDefault());
            intent.putExtra("action", MPSConsts.MSG_TYPE_GET_GDID);
            intent.putExtra("KEY_MSG_GDID", appIdentityMessage.toBundle());
            if (service != null) {
                intent.setPackage(service.getPackageName());
                service.sendBroadcast(intent);
                Logger.info("gdid has not changed in channel already exists!" + pushConfig.getUploadToken());
            }
            Logger.error("Channel[type=" + currentChannelType + "] already exists!");

        } else {
            /**
             * 当前通道没有存在，需要重新初始化通道
             */
            initChannel();
            Logger.debug("init Channel successed!" + PushUtils.arrayToString(params));
        }

    }

    public synchronized void dispatchCommand(ChannelCommand command) {
        // Null commands are ignored. The log tag is reset for each command from the stored device
        // id.
        if (command == null) return;
        Logger.setTag(pushConfig.getDeviceIdOrDefault());

        switch (command.getCommandCode()) {
            case 500:
                onChannelOperation(command);
                break;
            case 501:
                closeChannel();
                break;
            case 505:
                Logger.debug("CMD_CONNECTIVITY_CHANGED: " + channel);
                // Creates a channel only when the field is null, skipping the running check that
                // the default path uses.
                if (channel == null) {
                    Logger.debug("Current Channel = null");
                    initChannel();
                } else {
                    Logger.debug("Current Channel != null");
                    channel.dispatchCommand(command);
                }
                break;
            default:
                defaultAction(command);
        }

    }
}
