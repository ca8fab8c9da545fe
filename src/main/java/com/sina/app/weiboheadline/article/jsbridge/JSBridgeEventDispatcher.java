package com.sina.app.weiboheadline.article.jsbridge;

import android.app.Activity;

import com.sina.app.weiboheadline.article.browser.BrowserContext;

/**
 * 监听页面本地事件和定义的jsBridge接口
 * 
 * 
 */
public interface JSBridgeEventDispatcher {

	/**
	 * 对当前的Dispatcher完成一些初始化设置
	 * 
	 * @param activity
	 *            所在的activity
	 * @param browserContext
	 *            browser相关的状态接口
	 * @param manager
	 *            jsBridge管理器
	 */
	public void init(Activity activity, BrowserContext browserContext,
			JSBridgeManager manager);

	/**
	 * 开启当前的事件监听
	 */
	public void start();

	/**
	 * 停止当前的事件监听
	 */
	public void stop();

	/**
	 * 销毁当前的事件监听
	 */
	public void destory();
}
