package com.sina.app.weiboheadline.article.jsbridge;

/**
 * jsBridge返回给js的状态码
 */
public enum JSBridgeStatusCode {

	STATUS_CODE_OK(0),
	STATUS_CODE_MISSING_PARAMS(1),
	STATUS_CODE_ILLEGAL_ACCESS(2),
	STATUS_CODE_USER_CANCELLED(3),
	STATUS_CODE_ACTION_NOT_FOUND(4);

	private final int code;

	JSBridgeStatusCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
