package com.sina.push.message;

import com.sina.push.net.socket.BinMessage;
import com.sina.push.net.socket.PushRawPacket;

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
		byte[] data = new byte[1 + key.length];
		data[0] = TYPE;
		System.arraycopy(key, 0, data, 1, key.length);
		// 长度头与 PushRawPacket.Body 写字节串时的变长长度前缀相同(首字节高两位为长度头字节数减一)
		byte[] raw = new PushRawPacket.Body().writeBytes(data).toPacket(0).getData();
		return new BinMessage(raw, raw.length - data.length, data.length);
	}

	@Override
	public String toString() {
		return "C2SRC4KeyMessage:[type=" + TYPE + ",keyLength=" + key.length + "]";
	}
}
