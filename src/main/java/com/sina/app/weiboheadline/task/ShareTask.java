/*
 * Base for share actions. share() starts a share and returns one of the STATE_ codes, which
 * subclasses also store in state. The static handler posts work to the main thread and is shared
 * by every subclass.
 */
package com.sina.app.weiboheadline.task;

import android.os.Handler;
import android.os.Looper;

public abstract class ShareTask {

	/**
	 * The state codes run from 51 to 62.
	 */
	public static final int STATE_NO_NET = 51;               // 无网状态
	public static final int STATE_NOT_LOGIN = 52;            // 未登陆
	public static final int STATE_SHARING = 53;              // 正在分享
	public static final int STATE_NEED_CHECK_NEW_VERSION = 54;      // 需要检查新版本
	public static final int STATE_LOGIN_STATE_RIGHT = 55;           // 已正确登陆
	public static final int STATE_NEED_LOGIN = 56;           // 需要登陆
	public static final int STATE_ON_LOGINING = 57;          // 正在登陆
	public static final int STATE_NOT_SUPPORT_QUICK_LOGIN = 58;  //不支持快速登录
	public static final int STATE_SHARE_SUCCESS = 59;
	public static final int STATE_SHARE_CANCEL = 60;
	public static final int STATE_SHARE_AUTH_DENIED = 61;
	public static final int STATE_SHARE_BACK = 62;

	
	protected static Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Stays 0, which matches no STATE_ code, until share() has run.
	 */
	protected int state = 0;
	
	
	public abstract int share();
	
	private static final int START_NUM = 50;
}
