/*
 * Reports a click on a message, identified by message id and aid, together with a time value.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 点击反馈(命令22)，回复为 ClickResult(命令23)
 */
public class ClickFeedbackMessage {

	private final String msgId;
	private final String aid;
	private final int time;

	public ClickFeedbackMessage(String msgId, String aid, int time) {
		this.msgId = msgId;
		this.aid = aid;
		this.time = time;
	}

	public String getMessageId() {
		return msgId;
	}

	public PushRawPacket toPacket() {
		// The time is written with a width of 4, after the two strings.
		return new PushRawPacket.Body().writeString(msgId).writeString(aid).writeInt(time, 4).toPacket(22);
	}

	@Override
	public String toString() {
		return "ClickFeedbackMessage:[msgId=" + msgId + ",aid=" + aid + ",time=" + time + "]";
	}
}
