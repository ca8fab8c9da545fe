/*
 * Base for JS-bridge dispatchers. init stores the activity, browser context and bridge manager,
 * and subclasses may then register one browser event listener. dispatchEvent wraps data in a
 * successful result and sends it through the manager to JavaScript. destory unregisters the
 * listener and drops all references.
 */
package com.sina.app.weiboheadline.article.jsbridge.dispatcher;

import android.app.Activity;

import com.sina.app.weiboheadline.article.browser.BrowserContext;
import com.sina.app.weiboheadline.article.browser.manager.BrowserEventListener;
import com.sina.app.weiboheadline.article.browser.manager.BrowserManager;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeEventDispatcher;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeManager;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeResponseResult;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeStatusCode;

import org.json.JSONObject;

public abstract class AbstractEventDispatcher implements JSBridgeEventDispatcher {
	protected Activity mActivity;
	private BrowserContext mBrowserContext;
	private JSBridgeManager mJSBridgeManager;
	/**
	 * Only the latest listener's id is kept, so a second addBrowserEventListener call leaves the
	 * earlier listener unreachable for removal.
	 */
	private String mEventListenerId;
	
	@Override
	public void init(Activity activity, BrowserContext browserContext,
			JSBridgeManager jsBridgeManager) {
		this.mActivity = activity;
		this.mBrowserContext = browserContext;
		this.mJSBridgeManager = jsBridgeManager;
	}
	
	/**
	 * Needs init to have run, since it uses the stored browser context.
	 */
	protected void addBrowserEventListener(BrowserEventListener listener) {
		this.mEventListenerId = BrowserManager.generateEventListenerId();
		this.mBrowserContext.addBrowserEventListener(this.mEventListenerId, listener);
	}
	
	protected void removeBrowserEventListener() {
		this.mBrowserContext.removeBrowserEventListener(this.mEventListenerId);
	}
	
	@Override
	public void destory() {
		// Runs before mBrowserContext is cleared because removal goes through the context.
		removeBrowserEventListener();
		this.mBrowserContext = null;
		this.mActivity = null;
		this.mJSBridgeManager = null;
	}

	/**
	 * 以事件名向js发送事件数据
	 */
	protected void dispatchEvent(String eventName, JSONObject params) {
		JSBridgeInvokeMessage msg = new JSBridgeInvokeMessage();
		msg.setAction(eventName);
		JSBridgeResponseResult result = new JSBridgeResponseResult();
		result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
		result.setFailed(false);
		result.setParams(params);
		dispatchEventMessage(msg, result);
	}

	protected void dispatchEventMessage(JSBridgeInvokeMessage msg, JSBridgeResponseResult result) {
		// This is null before init and after destory, and events are then silently skipped.
		if(null != this.mJSBridgeManager) {
			this.mJSBridgeManager.dispatchEventMessage(msg, result);
		}
	}
}
