/*
 * Reports a control instruction's type, value and result back to the server.
 */
package com.sina.push.message;

import com.sina.push.net.socket.PushRawPacket;

/**
 * 控制指令(命令27)的执行结果(命令26)；result 0 为成功
 */
public class ActionMessage {

	private final int type;
	private final int value;
	private final int result;

	public ActionMessage(int type, int value, int result) {
		this.type = type;
		this.value = value;
		this.result = result;
	}

	public PushRawPacket toPacket() {
		// Type and value are each written with a width of 2, and result as a single byte, in that
		// order.
		return new PushRawPacket.Body().writeInt(type, 2).writeInt(value, 2).writeByte(result).toPacket(26);
	}

	@Override
	public String toString() {
		return "ActionMessage:[type=" + type + ",value=" + value + ",result=" + result + "]";
	}
}
