/*
 * Wraps one raw frame and records where its length header ends and how long its data is. From
 * those offsets it exposes the type byte, the body and the part that gets encrypted. Frames are
 * built through PushRawPacket.Body, so the header format lives in one place.
 */
package com.sina.push.net.socket;

/**
 * 旧版长连接上的一帧：变长长度头(首字节高两位为长度头字节数减一，其余位连同后面的字节按大端为数据长度)，
 * 数据为1字节消息类型加消息体。握手协商加密后只加密类型之后的部分，类型始终可读
 */
public class BinMessage {

	private final byte[] raw;

	private final int sizeLength;

	private final int dataLength;

	public BinMessage(byte[] raw, int sizeLength, int dataLength) {
		this.raw = raw;
		this.sizeLength = sizeLength;
		this.dataLength = dataLength;
	}

	/**
	 * data(类型加消息体)前加上长度头组成的帧；长度头与 PushRawPacket.Body 写字节串时的变长长度前缀相同
	 */
	public static BinMessage frame(byte[] data) {
		// The frame is built as a packet with code 0 and its bytes are taken. Whatever precedes
		// the data is the header. For example, 6 raw bytes for 5 data bytes means sizeLength is 1.
		byte[] raw = new PushRawPacket.Body().writeBytes(data).toPacket(0).getData();
		return new BinMessage(raw, raw.length - data.length, data.length);
	}

	public int getMsgType() {
		// The type byte comes right after the header and is read as unsigned, 0 to 255.
		return raw[sizeLength] & 0xFF;
	}

	public byte[] getBody() {
		// The body leaves out the type byte, so it is one byte shorter than dataLength.
		byte[] body = new byte[dataLength - 1];
		System.arraycopy(raw, sizeLength + 1, body, 0, body.length);
		return body;
	}

	/**
	 * 整帧；返回的就是帧本身，SocketManager 在其上原地加解密
	 */
	public byte[] getAllData() {
		return raw;
	}

	public byte[] getCipherData() {
		int start = getCipherDataStart();
		// A copy of everything after the type byte. getAllData returns the shared array instead.
		byte[] data = new byte[raw.length - start];
		System.arraycopy(raw, start, data, 0, data.length);
		return data;
	}

	public int getCipherDataStart() {
		return sizeLength + 1;
	}
}
