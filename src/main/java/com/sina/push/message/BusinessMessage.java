/*
 * Wraps caller-supplied bytes unchanged as the body of one packet.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 业务自定义上行数据(命令28)
 */
public class BusinessMessage {

	private final byte[] data;

	public BusinessMessage(byte[] data) {
		this.data = data;
	}

	public PushRawPacket getPayload() {
		return new PushRawPacket.Body().writeBytes(data).toPacket(28);
	}

	@Override
	public String toString() {
		// Null data is shown as length 0.
		return "BusinessMessage:[length=" + (data == null ? 0 : data.length) + "]";
	}
}
