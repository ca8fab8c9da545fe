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
		int dataLength = 1 + key.length;
		// 长度头取能容下数据长度的最少字节数，首字节高两位为字节数减一
		int sizeLength = 1;
		while (dataLength >= 1 << (8 * sizeLength - 2)) {
			sizeLength++;
		}
		byte[] raw = new byte[sizeLength + dataLength];
		int header = (sizeLength - 1) << (8 * sizeLength - 2) | dataLength;
		for (int i = 0; i < sizeLength; i++) {
			raw[i] = (byte) (header >>> (8 * (sizeLength - 1 - i)));
		}
		raw[sizeLength] = TYPE;
		System.arraycopy(key, 0, raw, sizeLength + 1, key.length);
		return new BinMessage(raw, sizeLength, dataLength);
	}

	@Override
	public String toString() {
		return "C2SRC4KeyMessage:[type=" + TYPE + ",keyLength=" + key.length + "]";
	}
}
