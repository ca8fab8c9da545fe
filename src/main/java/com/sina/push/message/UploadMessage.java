/*
 * Wraps upload bytes unchanged as the body of one packet.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * wesync上行数据(命令25)
 */
public class UploadMessage {

	private final byte[] data;

	public UploadMessage(byte[] data) {
		this.data = data;
	}

	public PushRawPacket getPayload() {
		return new PushRawPacket.Body().writeBytes(data).toPacket(25);
	}

	@Override
	public String toString() {
		// Null data is shown as length 0.
		return "UploadMessage:[length=" + (data == null ? 0 : data.length) + "]";
	}
}
