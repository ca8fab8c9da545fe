/*
 * Reacts to system broadcasts such as connectivity changes and boot completion by sending or
 * scheduling commands for the push service. A connectivity change first refreshes the stored
 * network state and, when the network type is known, starts the service whose action ends in the
 * device id with CMD_REFRESH_CONNECTION. After that, and only when push is enabled in
 * PushPreference, ConnectionScheduler is given command 505 for connectivity changes or 504 for
 * boot.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sina.push.channel.MPSChannel;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.task.ConnectionScheduler;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

/**
 * 接收网络变化、开机完成等系统广播
 */
public class PushSDKReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// The logger tag is set before the first log call, so every line from this broadcast
		// carries the device id.
		String def = PushPreference.getInstance(context).getDeviceIdOrDefault();
		Logger.setTag(def);
		Logger.debug("PushSDKReceiver:" + action);
		// A broadcast with no action only sets the tag and logs.
		if (action != null) {
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.info("CONNECTIVITY_ACTION" + NetworkMonitor.getNetworkType(context));
				NetworkMonitor.updateNetworkState(context);

				// CMD_REFRESH_CONNECTION is sent on every connectivity change with a known network
				// type, whether or not push is enabled.
				if (NetworkMonitor.getNetworkType(context) != NetworkMonitor.NetworkType.UNKNOW) {
					// The action string is built from the current device id, so the intent reaches
					// the service registered under that id.
					String SERVICE_ACTION = "sina.push.action.service." + PushPreference.getInstance(context).getDeviceIdOrDefault();
					Intent serviceIntent = new Intent(SERVICE_ACTION);
					serviceIntent.putExtra("key.command.channel", 0);
					serviceIntent.putExtra("key.command", MPSChannel.CMD_REFRESH_CONNECTION);
					context.startService(PushUtils.toExplicitIntent(context, serviceIntent));
				}
			}

			// The preference is read after the refresh block, so it gates only the scheduled
			// commands below.
			boolean isBootable = PushPreference.getInstance(context).isPushEnabled();
			Logger.debug("isBootable:" + isBootable);

			if (isBootable) {
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					Logger.info("NetWork Changed.");
					Logger.debug("debug NetWork Changed");
					// With push enabled, one connectivity change with a known network type
					// therefore leads to both the immediate refresh intent and this scheduled
					// command.
					ConnectionScheduler.scheduleCommand(context, 505, 0);
				} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
					// 处理系统广播
					Logger.debug("Boot Completed.");
					// Actions other than connectivity and boot fall through here and do nothing.
					ConnectionScheduler.scheduleCommand(context, 504, 2);
				}
			}
		}

	}

}
