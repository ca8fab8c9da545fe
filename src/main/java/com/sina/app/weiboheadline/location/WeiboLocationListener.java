/*
 * Abstract location callback that also carries a Handler, which package code uses to post its
 * callbacks.
 */
package com.sina.app.weiboheadline.location;

import android.os.Handler;

public abstract class WeiboLocationListener {
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the listener, so
	 * that thread must have one.
	 */
	private Handler mHandler = new Handler();
	
	Handler getPostHandler(){
		return mHandler;
	}
	
	public abstract void onLocationStart();
	public abstract void onLocationFinish(WeiboLocation location);
}
