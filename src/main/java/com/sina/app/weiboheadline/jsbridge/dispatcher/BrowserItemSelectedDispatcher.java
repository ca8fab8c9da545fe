/*
 * Relays a browser menu selection to the page. start attaches a browser event listener that turns
 * each event Bundle carrying the menu-item key into a JSON object {item: ...} and dispatches it
 * under that same event name. stop detaches the listener.
 */
package com.sina.app.weiboheadline.jsbridge.dispatcher;

import android.content.Intent;
import android.os.Bundle;

import com.sina.app.weiboheadline.article.browser.manager.BrowserEventListener;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeConfig;
import com.sina.app.weiboheadline.article.jsbridge.dispatcher.AbstractEventDispatcher;
import com.sina.app.weiboheadline.log.LogPrinter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器菜单项被选中时通知页面（menuItemSelected）：事件数据中以事件名为键带着选中的菜单项
 */
public class BrowserItemSelectedDispatcher extends AbstractEventDispatcher {

	private static final String TAG = "BrowserItemSelectedDispatcher";

	@Override
	public void start() {
		addBrowserEventListener(new BrowserEventListener() {
			@Override
			public void onEvent(int event, Bundle data) {
				// Null bundles and bundles without the menu-item key are dropped. The int event
				// code is never looked at, so the key alone decides.
				if (data == null || !data.containsKey(JSBridgeConfig.EVENT_MENU_ITEM_SELECTED)) {
					return;
				}
				JSONObject params = new JSONObject();
				try {
					params.put("item", data.getString(JSBridgeConfig.EVENT_MENU_ITEM_SELECTED));
				} catch (JSONException e) {
					LogPrinter.logError(TAG, "menuItemSelected", e);
				}
				// Dispatched even if the put failed, in which case the page gets an empty object.
				dispatchEvent(JSBridgeConfig.EVENT_MENU_ITEM_SELECTED, params);
			}

			@Override
			public void onStateChanged(int state) {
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
