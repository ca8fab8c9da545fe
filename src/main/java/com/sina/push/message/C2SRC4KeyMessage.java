/*
 * Builds the frame that carries the client's session key.
 */
package com.sina.push.message;

import com.sina.push.net.socket.BinMessage;

/**
 * 旧版长连接握手中客户端发出的RC4会话密钥(类型3)：消息体为密钥本身，
 * 服务端给了RSA公钥时为经公钥加密后的密钥
 */
public class C2SRC4KeyMessage {

	private static final int TYPE = 3;

	private final byte[] key;

	public C2SRC4KeyMessage(byte[] key) {
		this.key = key;
	}

	public BinMessage getBinMessage() {
		// The data is one type byte followed by the key. For example, a 16-byte raw key gives 17
		// data bytes before BinMessage adds the length header.
		byte[] data = new byte[1 + key.length];
		data[0] = TYPE;
		System.arraycopy(key, 0, data, 1, key.length);
		return BinMessage.frame(data);
	}

	@Override
	public String toString() {
		return "C2SRC4KeyMessage:[type=" + TYPE + ",keyLength=" + key.length + "]";
	}
}
