/*
 * Reports network changes to the page. The base class registers a receiver for the system
 * connectivity broadcast. Each broadcast dispatches {type: code}, where the code is read from
 * NetworkUtils when the broadcast arrives rather than taken from the intent.
 */
package com.sina.app.weiboheadline.jsbridge.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sina.app.weiboheadline.article.jsbridge.JSBridgeConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络类型变化时通知页面（networkTypeChanged）
 */
public class NetworkTypeChangedDispatcher extends ReceiverEventDispatcher {

	private static final String TAG = "NetworkTypeChangedDispatcher";

	@Override
	protected IntentFilter getIntentFilter() {
		return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		JSONObject params = new JSONObject();
		try {
			params.put("type", NetworkUtils.getNetworkTypeCode());
		} catch (JSONException e) {
			LogPrinter.logError(TAG, "networkTypeChanged", e);
		}
		// Every broadcast is forwarded, even when the code equals the last one sent.
		dispatchEvent(JSBridgeConfig.EVENT_NETWORK_TYPE_CHANGED, params);
	}
}
