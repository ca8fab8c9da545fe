/*
 * A heartbeat carrying the aid and a numeric device id.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 心跳(命令16)，回复为 HeartBeatPacket(命令17)
 */
public class HeartBeatMessage {

	private final PushRawPacket packet;

	public HeartBeatMessage(String aid, int deviceId) {
		// The packet is built once in the constructor. Every send and getSize reuses that same
		// packet.
		packet = new PushRawPacket.Body().writeString(aid).writeInt(deviceId, 4).toPacket(16);
	}

	public PushRawPacket toPacket() {
		return packet;
	}

	public int getSize() {
		return packet.getSize();
	}

	@Override
	public String toString() {
		return "HeartBeatMessage:" + packet;
	}
}
