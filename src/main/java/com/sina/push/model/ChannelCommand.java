/*
 * A mutable holder for one channel command, filled through setters.
 */
package com.sina.push.model;

/**
 * 发给推送通道的一条命令：命令码、通道类型，以及随命令带来的参数、单个取值、消息对象；结果由通道回填
 */
public class ChannelCommand {

	private int commandCode;

	private int channelType;

	/**
	 * params carries multiple string arguments, while value carries a single one.
	 */
	private String[] params;

	private String value;

	/**
	 * Untyped, so the receiving code must know the concrete class to cast to.
	 */
	private Object message;

	/**
	 * Filled in by the channel after it handles the command.
	 */
	private String result;

	public int getCommandCode() {
		return commandCode;
	}

	public void setCommandCode(int commandCode) {
		this.commandCode = commandCode;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String[] getParams() {
		return params;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
