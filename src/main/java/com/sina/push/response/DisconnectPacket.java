/*
 * Holds a disconnect order from the server, with getters that name the three fields by their
 * meaning.
 */
package com.sina.push.response;

/**
 * 断开连接(命令20)：原因(mode)、等待多少秒后关闭(delay)、再等多少秒后重连(timeout)。
 * 重连等待是有符号的2字节数，0xFFFF 即 -1，表示不再重连
 */
public class DisconnectPacket extends Packet {
	private int mode;
	private int delay;
	private int timeout;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getReason() {
		return mode;
	}

	public int getCloseWait() {
		return delay;
	}

	public int getReconnectWait() {
		// The cast to short sign-extends bit 15: 0xFFFF gives -1 and 30 stays 30, while bits above
		// 15 are dropped.
		return (short) timeout;
	}

	public String toString() {
		return "DisconnectPacket:[reason=" + mode + ",closeWait=" + delay + ",reconnectWait=" + getReconnectWait() + "]";
	}
}
