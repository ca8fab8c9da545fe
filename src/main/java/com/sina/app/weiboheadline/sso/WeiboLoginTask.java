/*
 * Keeps one eagerly created instance that opens WeiboAuthLoginActivity from the application
 * context. It remembers the caller's listener so that it can be read back later through
 * getWeiboAuthListener.
 */
package com.sina.app.weiboheadline.sso;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboLoginTask {
	
	private static WeiboLoginTask instance = new WeiboLoginTask();
	private static Context mCotnext;
	
	private IWeiboLoginLinstener mLoginListenter;
	
	/**
	 * Only the first call sets the context. Later contexts are ignored, and the application
	 * context is kept rather than the caller's Activity.
	 */
	public static WeiboLoginTask getInstance(Context cotnext) {
		if (mCotnext == null) {
			mCotnext = cotnext.getApplicationContext();
		}
		
		return instance;
	}
	
	private WeiboLoginTask() {
		
	}
	
	public void login(IWeiboLoginLinstener loginListenter) {
		mLoginListenter = loginListenter;
		Intent it = new Intent(mCotnext, WeiboAuthLoginActivity.class);
		// NEW_TASK is required because the activity is started from the application context, not
		// from an Activity.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mCotnext.startActivity(it);
	}
	
	public IWeiboLoginLinstener getWeiboAuthListener() {
		return mLoginListenter;
	}
	
	
	/**
	 * Subclasses must implement onSuccess; onException and onCancel default to doing nothing.
	 */
	public static abstract class IWeiboLoginLinstener {
		
		public abstract void onSuccess();
		
		public void onException(WeiboException e) {
			
		}
		
		public void onCancel() {
			
		}
	}
	
}
