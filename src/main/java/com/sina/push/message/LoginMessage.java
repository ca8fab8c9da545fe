/*
 * Login request with source, app id, aid and flag.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 登录请求(命令14)，回复为 LoginResult(命令15)
 */
public class LoginMessage {

	protected final String source;
	protected final int appId;
	protected final String aid;
	protected final int flag;

	public LoginMessage(String source, int appId, String aid, int flag) {
		this.source = source;
		this.appId = appId;
		this.aid = aid;
		this.flag = flag;
	}

	/**
	 * The body is left open so subclasses can append fields before toPacket. The order is source,
	 * appId (width 4), aid, then flag as one byte.
	 */
	protected PushRawPacket.Body body() {
		return new PushRawPacket.Body().writeString(source).writeInt(appId, 4).writeString(aid).writeByte(flag);
	}

	public PushRawPacket toPacket() {
		return body().toPacket(14);
	}

	@Override
	public String toString() {
		return "LoginMessage:[source=" + source + ",appId=" + appId + ",aid=" + aid + ",flag=" + flag + "]";
	}
}
