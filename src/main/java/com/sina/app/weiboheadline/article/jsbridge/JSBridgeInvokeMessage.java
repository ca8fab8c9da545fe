/*
 * Holds one message sent from page script to native code: the action name, message type, raw
 * params string and callback id, plus the page URL it came from. build parses the JSON wrapper by
 * reading the keys "action", "__msg_type", "__callback_id" and "params". curWebUrl is never read
 * from JSON and has to be set separately through setCurWebUrl.
 */
package com.sina.app.weiboheadline.article.jsbridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsBridge对应的消息实体
 * 
 * 
 */
public class JSBridgeInvokeMessage {
	/**
	 * 具体的事件类型
	 */
	private String action;
	/**
	 * 消息的类型
	 */
	private String msgType;
	/**
	 * 消息的内容
	 */
	private String params;
	/**
	 * 当前消息的回调id
	 */
	private String callBackId;
	/**
	 * 当前h5的页面地址
	 */
	private String curWebUrl;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getCallBackId() {
		return callBackId;
	}

	public void setCallBackId(String callBackId) {
		this.callBackId = callBackId;
	}

	public String getCurWebUrl() {
		return curWebUrl;
	}

	/**
	 * 返回不带#后缀的url
	 */
	public String getRemovedFragmentCurWebUrl() {
		// Cuts at the first '#': "page.html?x=1#top" becomes "page.html?x=1". A null or empty URL,
		// or one without '#', is returned unchanged.
		String url = curWebUrl;
		if (!TextUtils.isEmpty(curWebUrl)) {
			int position = curWebUrl.indexOf("#");
			if (position >= 0) {
				url = curWebUrl.substring(0, position);
			}
		}
		return url;
	}

	public void setCurWebUrl(String curWebUrl) {
		this.curWebUrl = curWebUrl;
	}

	/**
	 * 通过json对象解析响应的数据
	 * 
	 * @param json
	 */
	public static JSBridgeInvokeMessage build(JSONObject json) {
		return parse(json);
	}

	public static JSBridgeInvokeMessage build(String jsStr) {
		JSONObject json = null;
		try {
			// Malformed input leaves json null, so build returns null instead of throwing; callers
			// must check the result.
			json = new JSONObject(jsStr);
		} catch (JSONException e) {
		}
		return build(json);
	}

	/**
	 * 具体的json数据解析
	 * 
	 * @param json
	 */
	private static JSBridgeInvokeMessage parse(JSONObject json) {
		JSBridgeInvokeMessage message = null;
		if (json == null) {
			message = null;
		} else {
			message = new JSBridgeInvokeMessage();
			// optString never returns null: a missing key gives an empty string, and a nested
			// params object is kept as its JSON text for the action to parse.
			String action = json.optString("action");
			String msgType = json
					.optString("__msg_type");
			String callbackId = json
					.optString("__callback_id");
			String params = json.optString("params");
			message.setAction(action);
			message.setMsgType(msgType);
			message.setCallBackId(callbackId);
			message.setParams(params);
		}
		return message;
	}
}
