/*
 * Reports that a message's notification was deleted, with message id, aid and time.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 通知被删除的反馈(命令21)
 */
public class DeleteFeedbackMessage {

	private final String msgId;
	private final String aid;
	private final int time;

	public DeleteFeedbackMessage(String msgId, String aid, int time) {
		this.msgId = msgId;
		this.aid = aid;
		this.time = time;
	}

	public PushRawPacket toPacket() {
		// The layout matches the click feedback message; only the command differs.
		return new PushRawPacket.Body().writeString(msgId).writeString(aid).writeInt(time, 4).toPacket(21);
	}

	@Override
	public String toString() {
		return "DeleteFeedbackMessage:[msgId=" + msgId + ",aid=" + aid + ",time=" + time + "]";
	}
}
