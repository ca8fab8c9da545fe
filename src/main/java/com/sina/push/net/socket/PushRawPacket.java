/*
 * Frames the packets of the long-lived push connection. read parses one packet from a stream into
 * command, code and data, and toBytes writes one back with the same 9-byte header. Body builds a
 * data section field by field, and toPacket wraps it. Header integers are big-endian, as
 * DataInputStream.readInt expects, so bytes written by toBytes read back unchanged. A packet built
 * with null data holds an empty array, so getSize and toBytes need no null check.
 */
package com.sina.push.net.socket;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 长连接上的一个数据包：1字节命令号、4字节消息编号(code)、4字节数据长度，后跟数据。
 * 数据里的字符串与 BinMessageParser 读取的格式相同：变长长度前缀(首字节高两位为长度字段字节数减一)加字节内容
 */
public class PushRawPacket {

	/**
	 * 1 byte of command, 4 bytes of code and 4 bytes of length, so data starts at index 9.
	 */
	static final int HEADER_SIZE = 9;

	/**
	 * read rejects any length above 1048576 before it allocates, so a bad length cannot force a
	 * huge array.
	 */
	private static final int MAX_DATA_SIZE = 1024 * 1024;

	private final int cmd;

	private final int code;

	private final byte[] data;

	public PushRawPacket(int cmd, int code, byte[] data) {
		this.cmd = cmd;
		this.code = code;
		this.data = data == null ? new byte[0] : data;
	}

	public int getCmd() {
		return cmd;
	}

	/**
	 * 包的类型即命令号
	 */
	public int getType() {
		return cmd;
	}

	public int getCode() {
		return code;
	}

	public byte[] getData() {
		return data;
	}

	public int getSize() {
		return HEADER_SIZE + data.length;
	}

	byte[] toBytes() {
		byte[] bytes = new byte[getSize()];
		// Only the low 8 bits of cmd survive the cast; cmd 0x113 goes out as 0x13.
		bytes[0] = (byte) cmd;
		writeInt(bytes, 1, code);
		writeInt(bytes, 5, data.length);
		System.arraycopy(data, 0, bytes, HEADER_SIZE, data.length);
		return bytes;
	}

	private static void writeInt(byte[] bytes, int index, int value) {
		for (int i = 0; i < 4; i++) {
			// i=0 takes bits 31 to 24, so value 0x0A0B0C0D fills index to index+3 with 0A 0B 0C
			// 0D.
			bytes[index + i] = (byte) (value >>> (24 - 8 * i));
		}
	}

	/**
	 * 读一个完整的包；连接在包边界处被对方关闭时抛 PushException，长度不合法时抛 PushParseException
	 */
	static PushRawPacket read(InputStream stream) throws IOException, PushException, PushParseException {
		DataInputStream in = new DataInputStream(stream);
		// -1 before any header byte means the stream ended between packets; an end inside the
		// header or data surfaces instead as the EOFException caught below.
		int cmd = in.read();
		if (cmd == -1) {
			throw new PushException("connection closed by server");
		}
		try {
			int code = in.readInt();
			int length = in.readInt();
			// A negative length comes from the top bit being set in the 4 length bytes.
			if (length < 0 || length > MAX_DATA_SIZE) {
				throw new PushParseException("PushRawPacket.read: data length " + length);
			}
			byte[] data = new byte[length];
			in.readFully(data);
			return new PushRawPacket(cmd, code, data);
		} catch (EOFException e) {
			throw new PushParseException("PushRawPacket.read: packet truncated");
		}
	}

	@Override
	public String toString() {
		return "PushRawPacket:[cmd=" + cmd + ",code=" + code + ",size=" + getSize() + "]";
	}

	/**
	 * 组装包的数据部分
	 */
	public static class Body {

		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Body writeByte(int value) {
			out.write(value);
			return this;
		}

		/**
		 * 大端写入 value 的低 size 个字节
		 */
		public Body writeInt(int value, int size) {
			// Bytes above size are dropped; size 2 with value 0x4123 writes 0x41 then 0x23.
			for (int i = size - 1; i >= 0; i--) {
				out.write(value >>> (8 * i));
			}
			return this;
		}

		public Body writeBytes(byte[] bytes) {
			byte[] value = bytes == null ? new byte[0] : bytes;
			writeLength(value.length);
			out.write(value, 0, value.length);
			return this;
		}

		public Body writeString(String value) {
			// String.getBytes without an argument uses the platform default charset.
			return writeBytes(value == null ? null : value.getBytes());
		}

		private void writeLength(int length) {
			// The top two bits of the first prefix byte hold the prefix size minus one: below 64
			// uses 1 byte, below 16384 uses 2, below 4194304 uses 3, otherwise 4; a length of 200
			// becomes 40 C8.
			if (length < 0x40) {
				writeInt(length, 1);
			} else if (length < 0x4000) {
				writeInt(0x4000 | length, 2);
			} else if (length < 0x400000) {
				writeInt(0x800000 | length, 3);
			} else {
				writeInt(0xC0000000 | length, 4);
			}
		}

		public PushRawPacket toPacket(int cmd) {
			// Packets built through Body always carry code 0.
			return new PushRawPacket(cmd, 0, out.toByteArray());
		}
	}
}
