/*
 * Holds the fields of a connect reply. It exposes setters and toString only and has no getters, so
 * the fields serve only for logging.
 */
package com.sina.push.response;

/**
 * 连接结果(命令11)：网关给出的主机和端口
 */
public class ConnectResult extends Packet {
	private int version;
	private int type;
	private int flag;
	private String host;
	private int port;

	public void setVersion(int version) {
		this.version = version;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String toString() {
		return "ConnectResult:[version=" + version + ",type=" + type + ",flag=" + flag + ",host=" + host + ",port="
				+ port + "]";
	}
}
