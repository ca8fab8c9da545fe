/*
 * Carries the reply to a click report, with getters that name the two fields by their meaning.
 */
package com.sina.push.response;

/**
 * 点击反馈的回复(命令23)：url 为所反馈消息的id，clickType 为结果(0收到，1需重发)
 */
public class ClickResult extends Packet {
	private String url;
	private int clickType;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public String getMsgId() {
		return url;
	}

	public int getResult() {
		return clickType;
	}

	public String toString() {
		return "ClickResult:[msgId=" + url + ",result=" + clickType + "]";
	}
}
