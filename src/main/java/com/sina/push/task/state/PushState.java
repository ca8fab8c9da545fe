package com.sina.push.task.state;

/**
 * SocketPushTask 的一个状态；execute 执行一步并返回结果码
 */
public interface PushState {

	int execute();
}
