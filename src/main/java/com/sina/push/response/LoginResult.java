/*
 * Holds the status code of a login reply.
 */
package com.sina.push.response;

/**
 * 登录结果(命令15)；0 为成功
 */
public class LoginResult extends Packet {
	private int status;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getResult() {
		return status;
	}

	public String toString() {
		return "LoginResult:[status=" + status + "]";
	}
}
