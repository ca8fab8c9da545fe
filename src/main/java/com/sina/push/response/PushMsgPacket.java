/*
 * Holds one pushed message. The message id is not stored separately; getMsgId and toString read it
 * from the packet code.
 */
package com.sina.push.response;

/**
 * 推送消息(命令19)：payload 为消息JSON，flag 为1时需要回执；消息id 即包的code
 */
public class PushMsgPacket extends Packet {
	private String payload;
	private String msgTitle;
	private int flag;

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getAckFlag() {
		return flag;
	}

	public int getMsgId() {
		return getCode();
	}

	public String toString() {
		return "PushMsgPacket:[msgId=" + getCode() + ",title=" + msgTitle + ",ack=" + flag + ",payload=" + payload + "]";
	}
}
