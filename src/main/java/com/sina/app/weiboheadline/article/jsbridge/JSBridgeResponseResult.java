package com.sina.app.weiboheadline.article.jsbridge;

import org.json.JSONObject;

/**
 * action或事件执行后返回给js的数据
 */
public class JSBridgeResponseResult {

	private JSBridgeStatusCode statusCode = JSBridgeStatusCode.STATUS_CODE_OK;
	private boolean failed;
	private JSONObject params;
	private String errorMessage;

	/**
	 * 返回给js的状态码数值
	 */
	public int getStatusCode() {
		return statusCode.getCode();
	}

	public void setStatusCode(JSBridgeStatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public JSONObject getParams() {
		return params;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
