/*
 * On each screen-on broadcast, asks the socket channel to check its connection when one was given.
 * It then starts a log upload on TaskExecutor once the upload interval has passed since the last
 * successful upload.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.task.SocketChannel;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;

/**
 * 亮屏时检查长连接；距上次成功上传日志超过上传间隔(分钟)时上传日志
 */
public class ScreenMonitorReceiver extends BroadcastReceiver {

	/**
	 * Null when built by the no-argument constructor, and then only the upload check runs.
	 */
	SocketChannel taskManager;

	public ScreenMonitorReceiver() {
	}

	public ScreenMonitorReceiver(SocketChannel socketChannel) {
		this.taskManager = socketChannel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			return;
		}
		Logger.debug("ScreenMonitorReceiver screen on");
		if (taskManager != null) {
			taskManager.checkSocket(false, false);
		}
		PushPreference preference = PushPreference.getInstance(context);
		// The stored interval is in minutes; 30 gives 1800000 ms.
		long interval = preference.getUploadLogsInterval() * 60 * 1000L;
		// elapsedRealtime counts from boot, so the stored success time has to be on that same
		// clock for this difference to mean anything.
		if (SystemClock.elapsedRealtime() - preference.getUploadSuccessTime() >= interval) {
			TaskExecutor.getInstance().execute(new UploadLogsTask(this));
		}
	}
}
