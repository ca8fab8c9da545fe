/*
 * Lifecycle of one push channel: start it, pass it commands, then stop it.
 */
package com.sina.push.channel;

import com.sina.push.model.ChannelCommand;

/**
 * 一个推送通道：ChannelManager 建立、转发命令、关闭
 */
public interface Channel {

	void start();

	void dispatchCommand(ChannelCommand command);

	void stop();
}
