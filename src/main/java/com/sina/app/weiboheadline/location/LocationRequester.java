package com.sina.app.weiboheadline.location;

import com.sina.app.weiboheadline.base.network.HttpSuccessListener;

import org.json.JSONObject;

/**
 * 定位请求
 */
public interface LocationRequester {
	/**
	 * 开始定位
	 */
	void requestLocation(LocationRequestParams params, HttpSuccessListener<JSONObject> successListener);
}
