/*
 * Holds the body bytes and the string of a sync packet. toString reports the body length, which is
 * 0 when no body was set.
 */
package com.sina.push.response;

/**
 * wesync下行包(命令24)：数据体与附带的字符串
 */
public class SyncPacket extends Packet {
	private byte[] body;
	private String syncData;

	public void setBody(byte[] body) {
		this.body = body;
	}

	public byte[] getBody() {
		return body;
	}

	public void setSyncData(String syncData) {
		this.syncData = syncData;
	}

	public String toString() {
		return "SyncPacket:[length=" + (body == null ? 0 : body.length) + ",data=" + syncData + "]";
	}
}
