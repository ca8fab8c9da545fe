/*
 * Starts the push service with a command extra, using the service action stored in preferences.
 */
package com.sina.push.task;

import android.content.Context;
import android.content.Intent;

import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

final class StartServiceRunnable implements Runnable {
	final Context context;
	final int command;

	StartServiceRunnable(Context context, int command) {
		this.context = context;
		this.command = command;
	}

	@Override
	public void run() {
		try {
			String action = PushPreference.getInstance(context).getServiceAction();
			Logger.info("startServiceDelayed" + action);
			// With no stored action, null or empty, nothing is started.
			if ((action == null) || ("".equals(action))) {
				return;
			}

			Intent intent = new Intent(action);

			intent.putExtra("key.command", command);

			// The intent goes through toExplicitIntent before startService; any exception is
			// printed and swallowed, so run never throws on the Handler thread.
			context.startService(PushUtils.toExplicitIntent(context, intent));

			Logger.debug("ServiceUtil启动service");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
