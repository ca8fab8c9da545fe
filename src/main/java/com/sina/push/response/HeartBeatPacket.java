/*
 * Holds the heartbeat interval taken from a heartbeat reply.
 */
package com.sina.push.response;

/**
 * 心跳回复(命令17)：服务端要求的心跳间隔，单位秒
 */
public class HeartBeatPacket extends Packet {
	private int interval;

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public String toString() {
		return "HeartBeatPacket:[interval=" + interval + "]";
	}
}
