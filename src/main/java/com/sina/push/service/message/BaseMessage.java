/*
 * Base for messages the push service sends to the app. toBundle adds appid and type to the shared
 * bundle and returns it, and fromBundle reads both back.
 */
package com.sina.push.service.message;

import android.os.Bundle;

/**
 * 推送服务发给应用的消息；appid 即推送的设备ID(setDeviceId)，经 Bundle 传递
 */
public abstract class BaseMessage {

	/**
	 * Reused across toBundle calls, so each call returns the same Bundle with appid and type
	 * overwritten.
	 */
	protected Bundle bundle = new Bundle();

	private String appId;

	private int type;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDeviceId(String deviceId) {
		setAppId(deviceId);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Bundle toBundle() {
		bundle.putString("appid", getAppId());
		bundle.putInt("type", getType());
		return bundle;
	}

	public BaseMessage fromBundle(Bundle b) {
		setAppId(b.getString("appid"));
		// getInt gives 0 when the bundle has no type.
		setType(b.getInt("type"));
		return this;
	}
}
