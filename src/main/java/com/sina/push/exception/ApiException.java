/*
 * Wraps a server error reply and builds its message from the reply's error number and error text.
 */
package com.sina.push.exception;

import com.sina.push.response.PushResult;

/**
 * 服务端返回了错误码(errno/errmsg)
 */
public class ApiException extends Exception {

	private final PushResult response;

	public ApiException(PushResult response) {
		// A null reply gives a null message, and getResponse then also returns null.
		super(response == null ? null : "errno=" + response.getErrno() + ", errmsg=" + response.getErrmsg());
		this.response = response;
	}

	public PushResult getResponse() {
		return response;
	}
}
