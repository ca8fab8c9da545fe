/*
 * Base for location consumers. Each instance makes a Handler on the constructing thread, and
 * WeiboLocationManager posts onLocation through it, so results arrive on that thread.
 */
package com.sina.app.weiboheadline.location;

import android.os.Handler;

/**
 * 定位回调
 */
public abstract class LocationCallback {
	private Handler handler;

	public LocationCallback() {
		// The no-argument Handler binds to the current thread's Looper, so the callback must be
		// built on a thread that has one.
		handler = new Handler();
	}

	Handler getHandler() {
		return handler;
	}

	public abstract void onStart();
	public abstract void onLocation(WeiboLocation weiboLocation);
}
