/*
 * Serializable result with an action type and a result code. It can only be set and printed.
 */
package com.sina.push.model;

import java.io.Serializable;

/**
 * 通道建立(openChannel)或切换用户(SwitchUser)的结果，随广播 10008 发给应用
 */
public class ActionResult implements Serializable {

	private String type;

	/**
	 * The result code for the action named by type.
	 */
	private int resultCode;

	public void setType(String type) {
		this.type = type;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		return "ActionResult:[type=" + type + ",resultCode=" + resultCode + "]";
	}
}
