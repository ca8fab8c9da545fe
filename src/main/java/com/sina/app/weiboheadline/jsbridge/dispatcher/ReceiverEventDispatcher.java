/*
 * Base for dispatchers fed by system broadcasts. start wraps the subclass's onReceive in a
 * receiver registered on the activity with the subclass's filter, and stop unregisters it.
 */
package com.sina.app.weiboheadline.jsbridge.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.app.weiboheadline.article.jsbridge.dispatcher.AbstractEventDispatcher;

/**
 * 收到系统广播时通知页面的事件分发器：start 时按 getIntentFilter 注册广播，stop 时注销
 */
public abstract class ReceiverEventDispatcher extends AbstractEventDispatcher {

	private BroadcastReceiver mReceiver;

	protected abstract IntentFilter getIntentFilter();

	protected abstract void onReceive(Context context, Intent intent);

	@Override
	public void start() {
		// A second start while registered, or a start without an activity, does nothing.
		if (mReceiver != null || mActivity == null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ReceiverEventDispatcher.this.onReceive(context, intent);
			}
		};
		mActivity.registerReceiver(mReceiver, getIntentFilter());
	}

	@Override
	public void stop() {
		if (mReceiver != null && mActivity != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		// Cleared even when there was no activity to unregister from, so a later start registers
		// afresh.
		mReceiver = null;
	}
}
