/*
 * Base FragmentActivity for the app's screens. onCreate fills thisContext and appContext, and each
 * setContentView call by layout id tints the status bar. onResume and onPause start and stop a
 * page session with the record a subclass supplies through setPageActionInfo. AppForegroundTracker
 * reports when the app comes to the foreground, which triggers onAwakeFromBackground, or goes to
 * the background, which re-initializes the image loader. Lifecycle logging is switched by the
 * static SHOW_LIFE_RECYLE flag. ActivityHandler is a Handler base that holds its activity only
 * weakly.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.pagesession.AppForegroundTracker;
import com.sina.app.weiboheadline.log.pagesession.PageSessionManager;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.StatusBarUtils;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;

import java.lang.ref.WeakReference;

public class SDKBaseActivity extends FragmentActivity {
	protected Context appContext;
	protected SDKBaseActivity thisContext;

	private static final String TAG = "BaseActivity";
	public static boolean SHOW_LIFE_RECYLE = true;

	private AppForegroundTracker backOrForegroundManager = AppForegroundTracker.getInstance();
	/**
	 * Stays null unless a subclass calls setPageActionInfo; it is passed to the session manager
	 * either way.
	 */
	private ActionRecord pageActionInfo = null;  // 用于页面session统计

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so code running inside the superclass call already sees
		// both fields.
		thisContext = this;
		appContext = AppGlobals.getContext();
		super.onCreate(savedInstanceState);
		
		if (SHOW_LIFE_RECYLE) {
			LogPrinter.logError("lifecycle_activity", "onCreate():" + getClass().getSimpleName());
		}

		testFPS();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Only layouts set by resource id get the status bar tint; other setContentView overloads
		// are not overridden.
		super.setContentView(layoutResID);
		setStatusBarColor();
	}

	public boolean closeVideoPlayWhenActivityOnCreate() {
		return true;
	}

	public void setStatusBarColor() {
		StatusBarUtils.setColor(this, getResources().getColor(R.color.window_background));
	}

	protected void setPageActionInfo(ActionRecord actionInfo) {
		this.pageActionInfo = actionInfo;
	}

	/**
	 * Subclasses return false to keep their screen out of page-session start and stop.
	 */
	protected boolean isRecordPageSession() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onAwakeFromBackground runs only when the tracker reports that this resume brought the
		// app back to the foreground.
		if (backOrForegroundManager.onEnterForeground()) {
			onAwakeFromBackground();
		}
		if (isRecordPageSession()) {
			PageSessionManager.getInstance().onPageStart(pageActionInfo);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (SHOW_LIFE_RECYLE) {
			LogPrinter.logError("lifecycle_activity", "onPause()" + getClass().getSimpleName());
		}
		if (isRecordPageSession()) {
			PageSessionManager.getInstance().onPageStop(pageActionInfo);
		}
		ImageLoaderManager.getInstance().startAutoPlay();
	}

	protected void onAwakeFromBackground() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (SHOW_LIFE_RECYLE) {
			LogPrinter.logError("lifecycle_activity", "onStart():" + getClass().getSimpleName());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (SHOW_LIFE_RECYLE) {
			LogPrinter.logError("lifecycle_activity", "onStop()" + getClass().getSimpleName());
		}
		// The image loader is re-initialized with the application context only when the tracker
		// reports that the app as a whole went to the background.
		if(backOrForegroundManager.onEnterBackground()){
			ImageLoaderManager.getInstance().initLoader(AppGlobals.getContext());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (SHOW_LIFE_RECYLE) {
			LogPrinter.logError("lifecycle_activity", "onDestroy()" + getClass().getSimpleName());
		}
		CommonUtils.fixInputMethodManagerLeak(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogPrinter.logVerbose("debug_orientation", getClass().getSimpleName() + " onConfigurationChanged()");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (SHOW_LIFE_RECYLE) {
			LogPrinter.logError("lifecycle_activity", "onWindowFocusChanged():" + hasFocus + getClass().getSimpleName());
		}
	}

	/**
	 * Holds the activity and callback weakly, so queued messages do not keep a finished activity
	 * in memory. Messages go to onHandleMessage while the activity is still reachable and are
	 * dropped once it has been collected. callbackRef is read only when activityRef is null.
	 */
	public static abstract class ActivityHandler<T extends SDKBaseActivity> extends Handler {

		public static interface MessageCallback {
			boolean handle(Message msg);
		}

		protected WeakReference<MessageCallback> callbackRef;

		protected WeakReference<T> activityRef;

		public ActivityHandler(T activity) {
			activityRef = new WeakReference<T>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef != null) {
				T activity = activityRef.get();
				if (activity != null) {
					onHandleMessage(activity, msg);
				}
			} else if (callbackRef != null) {
				MessageCallback callback = callbackRef.get();
				if (callback != null) {
					callback.handle(msg);
				}
			}
		}

		/**
		 * Does nothing by default; subclasses override it to act on the live activity.
		 */
		public void onHandleMessage(T activity, Message msg){

		}
	}

	// 显示帧率监测
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void testFPS(){
		com.a.a.a_2.a().a(0.1f).a(600).b(200).a(this);
	}
}
