/*
 * Decodes the body of a raw push packet into a typed response object chosen by its command number.
 * parse picks the packet class, copies the status code for some commands, and hands the body to
 * one fill method per command. Each fill method walks the body with a running offset. It reads
 * fixed-width integers, single bytes, and strings or byte blocks that carry a variable-length
 * prefix. The read helpers check bounds before copying and raise PushParseException, which escapes
 * through Lombok's SneakyThrows without a throws clause.
 */
package com.sina.push.parser;

import com.sina.push.exception.PushParseException;
import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.response.ActionPacket;
import com.sina.push.response.AuthResult;
import com.sina.push.response.ClickResult;
import com.sina.push.response.ConnectResult;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginResult;
import com.sina.push.response.Packet;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.SyncPacket;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

import lombok.SneakyThrows;

/**
 * @Title: BinMessageParser.java
 * @Description: 二进制消息类型的解析类
 */
public class BinMessageParser {

	/**
	 * Returns null for any command number other than the nine handled. Only push message (19),
	 * heartbeat (17) and action (27) packets get the raw packet's code copied.
	 */
	public static Packet parse(PushRawPacket rawpacket) {
		Packet response = null;
		int currentCMD = rawpacket.getCmd();

		byte[] data = rawpacket.getData();
		Logger.debug("================================" + currentCMD + "===========================");
		switch (currentCMD) {
		case 11:
			response = new ConnectResult();
			fillConnectResult((ConnectResult) response, data);
			break;
		case 13:
			response = new AuthResult();
			fillAuthResult((AuthResult) response, data);
			break;
		case 15:
			response = new LoginResult();
			fillLoginResult((LoginResult) response, data);
			break;
		case 19:
			response = new PushMsgPacket();
			response.setCode(rawpacket.getCode());
			fillPushMsg((PushMsgPacket) response, data);
			break;
		case 17:
			response = new HeartBeatPacket();
			response.setCode(rawpacket.getCode());
			fillHeartBeat((HeartBeatPacket) response, data);
			break;
		case 23:
			response = new ClickResult();
			fillClickResult((ClickResult) response, data);
			break;
		case 24:
			response = new SyncPacket();
			fillSyncPacket((SyncPacket) response, data);
			break;
		case 20:
			response = new DisconnectPacket();
			fillDisconnect((DisconnectPacket) response, data);
			break;
		case 27:
			response = new ActionPacket();
			response.setCode(rawpacket.getCode());
			fillActionPacket((ActionPacket) response, data);
			break;
		default:
			break;
		}

		return response;
	}

	private static void fillActionPacket(ActionPacket response, byte[] data) {
		response.setName("ActionPacket");
		int index = 0;
		// The body is two 2-byte integers back to back: type at offset 0 and value at offset 2. At
		// least 4 bytes are needed or readInt throws.
		response.setType(readInt(data, index, 2));
		index += 2;
		response.setValue(readInt(data, index, 2));
	}

	/**
	 * @Description: 解析AuthResult
	 */
	private static void fillAuthResult(AuthResult response, byte[] data) {
		response.setName("AuthResult");
		int index = 0;
		response.setVersion(data[index]);
		index += 1;
		// Layout: version byte, length-prefixed device id, flag byte, length-prefixed session id,
		// then a 2-byte port.
		int distLen = readLengthSize(data, index);
		int lenDeviceId = readEncodedInt(data, index, distLen);
		String deviceId = readString(data, index + distLen, lenDeviceId);
		response.setDeviceId(deviceId);
		index = index + lenDeviceId + distLen;
		response.setFlag(data[index]);
		index += 1;
		int distLen1 = readLengthSize(data, index);
		int lenSessionId = readEncodedInt(data, index, distLen1);
		String sessionId = readString(data, index + distLen1, lenSessionId);
		response.setSessionId(sessionId);
		// index skips only the session id body here. Adding distLen1 on the next line also skips
		// its prefix, so the port is read right after the session id.
		index = index + lenSessionId;
		int port = readInt(data, index + distLen1, 2);
		response.setPort(port);
	}

	/**
	 * @Description: 解析ClickResult
	 */
	private static void fillClickResult(ClickResult response, byte[] data) {
		response.setName("ClickResult");
		int index = 0;
		// The url is prefixed at offset 0. Everything between its end and the last byte is
		// skipped, and the click type is always taken from the final byte.
		int distLen = readLengthSize(data, index);
		int lenUrl = readEncodedInt(data, index, distLen);
		String url = readString(data, index + distLen, lenUrl);
		response.setUrl(url);
		index = data.length - 1;
		byte clickType = data[index];
		response.setClickType(clickType);
	}

	/**
	 * @Description: 解析ConnectResult
	 */
	private static void fillConnectResult(ConnectResult response, byte[] data) {
		response.setName("ConnectResult");
		int index = 0;
		// Layout: version, type and flag bytes at offsets 0 to 2, a length-prefixed host from
		// offset 3, then a 2-byte port right after the host.
		response.setVersion(data[index]);
		index += 1;
		response.setType(data[index]);
		index += 1;
		response.setFlag(data[index]);
		index += 1;
		int distLen = readLengthSize(data, index);
		int lenHost = readEncodedInt(data, index, distLen);
		String host = readString(data, index + distLen, lenHost);
		response.setHost(host);
		index += lenHost + distLen;
		int port = readInt(data, index, 2);
		response.setPort(port);
	}

	/**
	 * @Description: 解析DisconnectPacket
	 */
	private static void fillDisconnect(DisconnectPacket response, byte[] data) {
		response.setName("Disconnect");
		int index = 0;
		// Fixed 5-byte layout: 1-byte mode, 2-byte delay at offset 1, 2-byte timeout at offset 3.
		int mode = readInt(data, index, 1);
		response.setMode(mode);
		index++;
		int delay = readInt(data, index, 2);
		response.setDelay(delay);
		index += 2;
		int timeout = readInt(data, index, 2);
		response.setTimeout(timeout);

	}

	/**
	 * @Description: 解析HeartBeat
	 */
	private static void fillHeartBeat(HeartBeatPacket response, byte[] data) {
		response.setName("HeartBeat");
		int index = 0;
		// Only the first two bytes are read; anything after them is ignored.
		int interval = readInt(data, index, 2);
		response.setInterval(interval);
	}

	/**
	 * @Description: 解析LoginResult
	 */
	private static void fillLoginResult(LoginResult response, byte[] data) {
		response.setName("LoginResult");
		int index = 0;
		// An empty body makes this index fail with ArrayIndexOutOfBoundsException rather than
		// PushParseException, since no read helper guards it.
		byte status = data[index];
		response.setStatus(status);
	}

	/**
	 * @Description: 解析PushMsg
	 */
	private static void fillPushMsg(PushMsgPacket response, byte[] data) {
		response.setName("PushMsg");
		int index = 0;
		// Payload and title are each length-prefixed and read in order. The flag, like the click
		// type, comes from the last byte regardless of what follows the title.
		int distLen = readLengthSize(data, index);
		int lenPayload = readEncodedInt(data, index, distLen);
		index += distLen;
		String payload = readString(data, index, lenPayload);
		response.setPayload(payload);
		index += lenPayload;
		distLen = readLengthSize(data, index);
		int lenMsgTitle = readEncodedInt(data, index, distLen);
		index = index + distLen;
		String msgTitle = readString(data, index, lenMsgTitle);
		response.setMsgTitle(msgTitle);
		index = data.length - 1;
		byte flag = data[index];
		response.setFlag(flag);
	}

	/**
	 * @Description: 解析wesync下行包
	 */
	private static void fillSyncPacket(SyncPacket response, byte[] data) {
		response.setName("wesync downPacket");
		int index = 0;
		int distLen = readLengthSize(data, index);
		int lenSyncBody = readEncodedInt(data, index, distLen);
		index += distLen;
		byte[] body = null;

		// A zero length leaves the body null instead of an empty array.
		if (lenSyncBody > 0) {
			Logger.info("dealSyncMsgPacket:" + "[body.length=" + data.length + "," + "datalength=" + lenSyncBody + "]");
			body = readBytes(data, index, lenSyncBody);
		}
		response.setBody(body);
		index = index + lenSyncBody;

		distLen = readLengthSize(data, index);
		int lenContent = readEncodedInt(data, index, distLen);
		index = index + distLen;

		String content = null;
		// Only a bad content string is tolerated: its PushParseException is printed and syncData
		// stays null. Failures reading the content's length prefix happen outside this try and
		// still propagate.
		try {
			content = readString(data, index, lenContent);
		} catch (Exception e) {
			// readString会直接抛出PushParseException，只处理该异常
			if (!(e instanceof PushParseException)) {
				// The try body declares no checked exceptions, so anything reaching here besides
				// PushParseException is unchecked and can be rethrown without a throws clause.
				throw e;
			}
			e.printStackTrace();
		}
		response.setSyncData(content);
	}

	@SneakyThrows
	private static int readInt(byte[] data, int index, int length) {
		// Both checks run before allocation. The 100 KB cap (102400 bytes) bounds the temporary
		// array. Comparing length to data.length - index, rather than index + length, avoids int
		// overflow on huge values.
		if (length > 100 * 1024) {
			throw new PushParseException("BinMessageParser.getStringData:read length overflow");
		}

		if (index < 0 || length < 0 || length > data.length - index) {
			throw new PushParseException("BinMessageParser.getStringData: server data error");
		}

		byte[] temp = new byte[length];
		System.arraycopy(data, index, temp, 0, length);

		return PushUtils.bytesToInt(temp);
	}

	/**
	 * 读取变长编码的长度值：首字节取低6位，其余字节依次拼接
	 */
	@SneakyThrows
	private static int readEncodedInt(byte[] data, int index, int lenLen) {
		if (index < 0 || lenLen < 0 || lenLen > data.length - index) {
			throw new PushParseException("BinMessageParser.readEncodedInt: server data error");
		}
		int len;
		len = 0;
		// The first byte's top two bits are the size marker, so only its low 6 bits count, and
		// each later byte shifts the value left by 8. Example: bytes 0x41 0x2C with lenLen 2 give
		// 1, then (1 << 8) | 0x2C = 300.
		for (int i = 0; i < lenLen; i++) {
			if (i == 0) {
				len = (data[index] & 63);
			} else {
				len <<= 8;
				len |= (data[index + i] & 0xFF);
			}
		}
		return len;
	}

	/**
	 * 首字节的高两位表示长度字段占用的字节数减一
	 */
	@SneakyThrows
	private static int readLengthSize(byte[] data, int index) {
		if (index < 0 || index >= data.length) {
			throw new PushParseException("BinMessageParser.readLengthSize: server data error");
		}
		// Maps the top two bits to a field size of 1 to 4 bytes. For example, 0x05 gives 1 (a
		// length of 5 in one byte), 0x41 gives 2 and 0xC0 gives 4. Every length-prefixed field
		// calls this before readEncodedInt at the same offset.
		return (((data[index] & 192) >> 6) & 3) + 1;
	}

	@SneakyThrows
	private static byte[] readBytes(byte[] data, int index, int length) {
		// Uses the same bounds rule as readInt but has no size cap, so a sync body may exceed 100
		// KB.
		if (index < 0 || length < 0 || length > data.length - index) {
			throw new PushParseException("BinMessageParser.readBytes: server data error");
		}
		byte[] temp = new byte[length];
		System.arraycopy(data, index, temp, 0, length);
		return temp;
	}

	@SneakyThrows
	private static String readString(byte[] data, int index, int length) {
		if (length > 100 * 1024) {
			throw new PushParseException("BinMessageParser.getStringData:read length overflow");
		}

		if (index < 0 || length < 0 || length > data.length - index) {
			throw new PushParseException("BinMessageParser.getStringData: server data error");
		}

		byte[] temp = new byte[length];
		System.arraycopy(data, index, temp, 0, length);

		// Decodes the bytes with the platform default charset.
		return new String(temp);
	}
}
