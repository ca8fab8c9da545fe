/*
 * Builds the version frame, the first frame of the handshake.
 */
package com.sina.push.message;

import com.sina.push.net.socket.BinMessage;

/**
 * 旧版长连接握手的第一帧(类型1)：4字节协议版本。
 * 回复类型2为版本、加密方式、压缩方式，类型1为协议不兼容
 */
public class VersionMessage {

	private static final int TYPE = 1;

	private static final int VERSION = 1;

	public BinMessage getBinMessage() {
		// The version is written big-endian by shifting, so VERSION 1 gives the bytes 0, 0, 0, 1
		// after the type byte.
		return BinMessage.frame(new byte[] { TYPE, (byte) (VERSION >>> 24), (byte) (VERSION >>> 16),
				(byte) (VERSION >>> 8), (byte) VERSION });
	}

	@Override
	public String toString() {
		return "VersionMessage:[type=" + TYPE + ",version=" + VERSION + "]";
	}
}
