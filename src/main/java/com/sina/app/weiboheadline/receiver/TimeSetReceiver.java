/*
 * Logs an error-level "time changed" entry under the tag test whenever this receiver gets a
 * broadcast, and does nothing else.
 */
package com.sina.app.weiboheadline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.log.LogPrinter;

public class TimeSetReceiver extends BroadcastReceiver {
	/**
	 * 时间发生改变时的处理
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		LogPrinter.logError("test", "time changed");
	}
}
