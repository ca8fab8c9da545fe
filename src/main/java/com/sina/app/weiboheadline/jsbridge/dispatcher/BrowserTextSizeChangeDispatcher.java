/*
 * Tells the page that the font setting changed. start records the current setting. Each time the
 * host activity reaches its start state, the setting is read again, and only if it differs is the
 * size mapped to a name and dispatched as {fontSize: name}.
 */
package com.sina.app.weiboheadline.jsbridge.dispatcher;

import android.content.Intent;
import android.os.Bundle;

import com.sina.app.weiboheadline.article.browser.manager.BrowserConstants;
import com.sina.app.weiboheadline.article.browser.manager.BrowserEventListener;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeConfig;
import com.sina.app.weiboheadline.article.jsbridge.dispatcher.AbstractEventDispatcher;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字号设置改变后回到页面时通知页面（_fontSettingChanged），字号名与正文模板数据中的fontSize一致
 */
public class BrowserTextSizeChangeDispatcher extends AbstractEventDispatcher {

	private static final String TAG = "BrowserTextSizeChangeDispatcher";

	/**
	 * The size last seen or reported. It is seeded in start, so returning to the page with the
	 * same setting sends nothing.
	 */
	private int mFontSize;

	@Override
	public void start() {
		// Without an activity, no listener is added and mFontSize keeps its old value.
		if (mActivity == null) {
			return;
		}
		mFontSize = SettingsUtils.getFontSize(mActivity);
		addBrowserEventListener(new BrowserEventListener() {
			@Override
			public void onEvent(int event, Bundle data) {
			}

			@Override
			public void onStateChanged(int state) {
				if (state != BrowserConstants.STATE_ACTIVITY_ONSTART || mActivity == null) {
					return;
				}
				int fontSize = SettingsUtils.getFontSize(mActivity);
				if (fontSize != mFontSize) {
					mFontSize = fontSize;
					dispatchFontSize(fontSize);
				}
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}
		});
	}

	private void dispatchFontSize(int fontSize) {
		String name;
		// Maps the point size to the template's name: 16 is small, 20 is big, 22 is super, and 18
		// or any other value is middle, so 19 gives "middle".
		switch (fontSize) {
			case 16:
				name = "small";
				break;
			case 20:
				name = "big";
				break;
			case 22:
				name = "super";
				break;
			case 18:
			default:
				name = "middle";
				break;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("fontSize", name);
		} catch (JSONException e) {
			LogPrinter.logError(TAG, "_fontSettingChanged", e);
		}
		dispatchEvent(JSBridgeConfig.EVENT_BROWSER_TEXT_SIZE, params);
	}

	@Override
	public void stop() {
		removeBrowserEventListener();
	}
}
