/*
 * Tells the page whether its activity is in front: every browser state change dispatches {visible:
 * boolean}.
 */
package com.sina.app.weiboheadline.jsbridge.dispatcher;

import android.content.Intent;
import android.os.Bundle;

import com.sina.app.weiboheadline.article.browser.manager.BrowserConstants;
import com.sina.app.weiboheadline.article.browser.manager.BrowserEventListener;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeConfig;
import com.sina.app.weiboheadline.article.jsbridge.dispatcher.AbstractEventDispatcher;
import com.sina.app.weiboheadline.log.LogPrinter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面所在的activity切到前台或后台时通知页面（visibilityChange）
 */
public class VisibilityChangeDispatcher extends AbstractEventDispatcher {

	private static final String TAG = "VisibilityChangeDispatcher";

	@Override
	public void start() {
		addBrowserEventListener(new BrowserEventListener() {
			@Override
			public void onEvent(int event, Bundle data) {
			}

			@Override
			public void onStateChanged(int state) {
				JSONObject params = new JSONObject();
				try {
					// Only the start state counts as visible. Any other state reported to the
					// listener gives false, and a repeated state is sent again each time it
					// arrives.
					params.put("visible", state == BrowserConstants.STATE_ACTIVITY_ONSTART);
				} catch (JSONException e) {
					LogPrinter.logError(TAG, "visibilityChange", e);
				}
				dispatchEvent(JSBridgeConfig.EVENT_VISIBILITY_CHANGE, params);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}
		});
	}

	@Override
	public void stop() {
		removeBrowserEventListener();
	}
}
