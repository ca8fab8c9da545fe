/*
 * Starts the push service with a command after a random delay of 1 to 3 seconds, by posting a
 * StartServiceRunnable on a static Handler.
 */
package com.sina.push.task;

import android.content.Context;
import android.os.Handler;

import com.sina.push.channel.MPSChannel;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;

public class ConnectionScheduler {

	/**
	 * Made at class load with the no-arg constructor, so it binds to the Looper of the thread that
	 * first loads this class, and that thread needs a Looper.
	 */
	private static Handler handler = new Handler();

	private static long randomDelay(int command) {
		// Uniform in [1000, 3000) ms, e.g. random 0.5 gives 2000; the argument only picks the log
		// text: 0 network, 1 screen, otherwise boot.
		long delayMillis = (long) (1000.0 + Math.random() * 2000.0);
		if (command == 0) {
			Logger.debug("Network changed, start service and ckeck socket after: " + delayMillis + "ms,current time"
					+ System.currentTimeMillis());
		} else if (command == 1) {
			Logger.debug("Screen changed, start service and ckeck socket after: " + delayMillis + "ms,current time"
					+ System.currentTimeMillis());
		} else {
			Logger.debug("boot complete, start service and ckeck socket after: " + delayMillis + "ms,current time"
					+ System.currentTimeMillis());
		}
		return delayMillis;
	}

	public static void reconnectIfNeeded(Context context) {
		boolean isPushEnabled = PushPreference.getInstance(context).isPushEnabled();
		if (isPushEnabled) {
			// Posts CMD_SCREEN_ON with log type 1, only when push is enabled.
			scheduleCommand(context, MPSChannel.CMD_SCREEN_ON, 1);
		}
	}

	public static void scheduleCommand(Context context, int command, int connectionType) {
		StartServiceRunnable runnable = new StartServiceRunnable(context, command);
		// connectionType affects only the delay's log text; the command travels inside the
		// runnable.
		handler.postDelayed(runnable, randomDelay(connectionType));
	}

}
