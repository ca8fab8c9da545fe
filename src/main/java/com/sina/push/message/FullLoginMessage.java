/*
 * Extends the login body with the app version and network type, using the same command as a plain
 * login.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 带应用版本和网络类型的登录请求
 */
public class FullLoginMessage extends LoginMessage {

	private final String appVersion;
	private final int netType;

	public FullLoginMessage(String source, int appId, String aid, int flag, String appVersion, int netType) {
		super(source, appId, aid, flag);
		this.appVersion = appVersion;
		this.netType = netType;
	}

	@Override
	public PushRawPacket toPacket() {
		// The extra fields are appended after the base fields from body(), so the receiver reads
		// the base fields first.
		return body().writeString(appVersion).writeByte(netType).toPacket(14);
	}

	@Override
	public String toString() {
		return "FullLoginMessage:[source=" + source + ",appId=" + appId + ",aid=" + aid + ",flag=" + flag
				+ ",appVersion=" + appVersion + ",netType=" + netType + "]";
	}
}
