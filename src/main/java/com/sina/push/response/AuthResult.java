/*
 * Holds the fields of an authentication reply, and its getters name them by meaning. getServerTime
 * turns the session string into a number.
 */
package com.sina.push.response;

/**
 * 接入认证的回复(命令13)。flag 为结果码(0成功，17需重新注册gdid)，deviceId 为服务端分配的aid，
 * sessionId 为服务端登录时间(秒)，port 为之后登录与探测用的端口
 */
public class AuthResult extends Packet {
	private int version;
	private String deviceId;
	private int flag;
	private String sessionId;
	private int port;

	public void setVersion(int version) {
		this.version = version;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getResultCode() {
		return flag;
	}

	public String getAid() {
		return deviceId;
	}

	/**
	 * sessionId 不是数字时为0
	 */
	public int getServerTime() {
		try {
			// "12345" gives 12345; null, "", "abc" or a value above Integer.MAX_VALUE all throw
			// NumberFormatException and give 0.
			return Integer.parseInt(sessionId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getPort() {
		return port;
	}

	public String toString() {
		return "AuthResult:[version=" + version + ",aid=" + deviceId + ",result=" + flag + ",session=" + sessionId
				+ ",port=" + port + "]";
	}
}
