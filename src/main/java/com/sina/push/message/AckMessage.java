/*
 * Acknowledges a pushed message by writing its id and then the aid.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 推送消息的回执(命令18)
 */
public class AckMessage {

	private final String msgId;
	private final String aid;

	public AckMessage(String msgId, String aid) {
		this.msgId = msgId;
		this.aid = aid;
	}

	public PushRawPacket toPacket() {
		// The field order is the wire format: message id first, then aid.
		return new PushRawPacket.Body().writeString(msgId).writeString(aid).toPacket(18);
	}

	@Override
	public String toString() {
		return "AckMessage:[msgId=" + msgId + ",aid=" + aid + "]";
	}
}
