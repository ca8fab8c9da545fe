/*
 * Turns client calls into command intents for the push service. init sends code 500 and close
 * sends 501, the same codes ChannelManager.dispatchCommand routes to onChannelOperation and
 * closeChannel. refresh sends the refresh-connection command. Each of these goes through
 * sendCommand, which builds the action from the suffix that init stores and starts the service
 * with an explicit intent. getConnectionState sends nothing; it only reads the stored init flag
 * and whether the service is running.
 */
package com.sina.push;

import android.content.Context;
import android.content.Intent;

import com.sina.push.channel.MPSChannel;
import com.sina.push.channel.MpsChannelHandler;
import com.sina.push.datacenter.PushConfig;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.gd.control.ServiceStarter;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

import java.net.Socket;

public class PushManager {

    private static PushManager instance = null;

    /**
     * Static, so the singleton shares it. init sets it true before checking its arguments.
     */
    private static boolean initialized = false;

    /**
     * Channel code from PushConfig.toPushChannel. It stays -1 until init accepts its arguments,
     * and refresh works only when it is 0.
     */
    private int channelType = -1;

    private String serviceSuffix;

    private Context context;

    private Socket socket = null;

    MpsChannelHandler pushChannelHandler = null;

    private PushManager(Context context) {
        this.context = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public void close() {
        Logger.debug("PushManager.close current channel!");
        // Makes a repeated close harmless: a second close without a new init sends nothing.
        if (initialized) {
            initialized = false;
            sendCommand(context, channelType, 501);
        }
    }

    private void sendCommand(Context context, int channel, int commandCode, String... params) {
        Logger.debug("sendCmd--->[channel=" + channel + ",cmdcode=" + commandCode + ",params=" + PushUtils.arrayToString(params) + "]");
        // Matches the socket-secret string that ChannelManager stores for the same first init
        // parameter.
        String action = "sina.push.action.service." + this.serviceSuffix;
        Intent intent = new Intent(action);
        intent.putExtra("key.command.channel", channel);
        intent.putExtra("key.command", commandCode);
        // One parameter goes under key.command.param as a String; two or more go under
        // key.command.params as an array. For example, init with four parameters always takes the
        // array branch.
        if ((params != null) && (params.length > 0)) {
            if (params.length == 1) {
                intent.putExtra("key.command.param", params[0]);
            } else {
                intent.putExtra("key.command.params", params);
            }
        }
        context.startService(PushUtils.toExplicitIntent(context, intent));
    }

    public void init(String... params) {
        initialized = true;

        // Only 4 or 6 parameters are accepted. Any other count returns early, so neither the
        // suffix nor the channel is stored.
        if ((params == null) || ((params.length != 4) && (params.length != 6))) {
            return;
        }


        this.serviceSuffix = params[0];
        this.channelType = PushConfig.toPushChannel(params[1]);
        if (initialized) {
            sendCommand(this.context, this.channelType, 500, params);
        }
    }

    public void refresh() {
        Logger.debug("refresh Socket Connection channelCode=" + this.channelType + ",isInit=" + initialized);
        // For example, before init the channelType is -1, so refresh logs an error and sends
        // nothing.
        if ((this.channelType != 0) || !initialized) {
            Logger.error("Don't support this function");
            return;
        }
        sendCommand(this.context, 0, MPSChannel.CMD_REFRESH_CONNECTION);
    }

    public void scheduleRefresh() {
        // Runs on the shared TaskExecutor rather than the caller's thread.
        TaskExecutor.getInstance().execute(new RefreshRunnable(this));
    }

    public int getConnectionState() {
        // Returns 0 when init was never recorded, 1 when it was recorded but the service is not
        // running, and 2 when both hold.
        if (PushPreference.getInstance(context).getAlreadyInit() == 1) {
            if (ServiceStarter.isServiceRunning(context)) {
                return 2;
            }
            return 1;
        }
        return 0;
    }
}
