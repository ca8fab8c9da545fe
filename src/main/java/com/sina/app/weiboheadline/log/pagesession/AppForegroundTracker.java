/*
 * Keeps one app-wide record of whether the app is in the foreground, and of the wall-clock time of
 * the latest switch in each direction. onEnterForeground acts only on a background-to-foreground
 * change: it asks CookieTask to reload cookies, stamps the foreground time and saves an
 * ActionFixed767 action. onEnterBackground acts when AppInfoUtils reports the app is not in the
 * foreground: it stamps the background time and has PageSessionManager report every page session,
 * and that report sets the background time back to 0.
 */
package com.sina.app.weiboheadline.log.pagesession;

import android.content.Context;

import com.sina.app.weiboheadline.article.browser.CookieTask;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionFixed767;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.common.bootstrap.AppGlobals;

public class AppForegroundTracker {

	private Context appContext;
	private long foregroundTime;
	private long backgroundTime;
	
	private boolean foreground = false;
	public static long sForegroundTime;
	
	private static AppForegroundTracker sInstance;
	
	private AppForegroundTracker(Context context) {
		appContext = context.getApplicationContext();
	}
	
	/**
	 * Created lazily on the first call from the AppGlobals context; the constructor keeps only
	 * that context's application context.
	 */
	public static AppForegroundTracker getInstance() {
		if(sInstance == null) {
			sInstance = new AppForegroundTracker(AppGlobals.getContext());
		}
		return sInstance;
	}
	
	public long getForegroundTime() {
		return foregroundTime;
	}

	public void setForegroundTime(long foregroundTime) {
		this.foregroundTime = foregroundTime;
		sForegroundTime = foregroundTime;
		LogPrinter.logInfo("pageduring", "setForegroundTime:" + this.foregroundTime);
	}

	public long getBackgroundTime() {
		return backgroundTime;
	}

	public void setBackgroundTime(long backgroundTime) {
		this.backgroundTime = backgroundTime;
		LogPrinter.logInfo("pageduring", "setBackgroundTime:" + this.backgroundTime);
		
	}

	public boolean isForeground() {
		return foreground;
	}

	/**
	 * A time is stamped only when the flag really changes, so calling with the same value again
	 * keeps the first stamp; e.g. true then true leaves the foreground time of the first call.
	 */
	public void setForeground(boolean newForeground) {
		if (foreground != newForeground) {
			long nowTime = System.currentTimeMillis();
			if (newForeground) {
				this.setForegroundTime(nowTime);
			} else {
				this.setBackgroundTime(nowTime);
			}
		}
		this.foreground = newForeground;
	}
	
	public void doOnBackGround() {
		LogPrinter.logInfo("pageduring", "doOnBackGround start ============mForeground:" + foreground);
		//后台切换时上报并清空数据
		flushPageSessions();
	}

	public void doOnForeGround() {
		LogPrinter.logInfo("pageduring", "doOnForeGround start ============mForeground:" + foreground);
	}

	public void flushPageSessions() {
		PageSessionManager.getInstance().reportSessions();
	}
	
	public boolean onEnterForeground() {
		if (!isForeground()) {
			//切换时加载网络cookie
			CookieTask.getInstance(appContext).loadCookieFromNet(true);
			//记录前后台切换时间
			this.setForeground(true);
			this.doOnForeGround();
			//后台切前台 事件
			ActionUtils.saveAction(new ActionFixed767());
			return true;
		}
		
		return false;
	}
	
	public boolean onEnterBackground() {
		if (!AppInfoUtils.isAppInForeground(appContext)) {
			LogPrinter.logError("lifecycle_activity", "onstop isForeground = false");
			setForeground(false);
			// This runs even when the flag was already false, so each such call flushes sessions,
			// while the background time is stamped only on a change.
			doOnBackGround();
			return true;
		}
		
		return false;
	}

}
