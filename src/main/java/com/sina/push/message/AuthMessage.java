/*
 * Holds the access authentication fields and writes them, in a fixed order, as one packet.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 接入认证请求(命令12)，回复为 AuthResult(命令13)
 */
public class AuthMessage {

	private final String aid;
	private final String source;
	private final String deviceId;
	private final int appId;
	private final String userId;
	private final String userToken;
	private final String extra;
	private final int flag;

	public AuthMessage(String aid, String source, String deviceId, int appId, String userId, String userToken,
			String extra, int flag) {
		this.aid = aid;
		this.source = source;
		this.deviceId = deviceId;
		this.appId = appId;
		this.userId = userId;
		this.userToken = userToken;
		this.extra = extra;
		this.flag = flag;
	}

	public PushRawPacket toPacket() {
		// A constant byte 1 leads the body. appId is written with a width of 4 and flag as a
		// single byte. The order must match what the gateway reads.
		return new PushRawPacket.Body().writeByte(1).writeString(aid).writeString(source).writeString(deviceId)
				.writeInt(appId, 4).writeString(userId).writeString(userToken).writeString(extra).writeByte(flag)
				.toPacket(12);
	}

	@Override
	public String toString() {
		// userToken and extra are left out, which keeps the token out of logs.
		return "AuthMessage:[aid=" + aid + ",source=" + source + ",deviceId=" + deviceId + ",appId=" + appId
				+ ",userId=" + userId + ",flag=" + flag + "]";
	}
}
