/*
 * Public constants shared across the push package: string keys whose values equal their own names,
 * a broadcast action prefix, an application id string, and integer message-type codes.
 */
package com.sina.push;

public class MPSConsts {
	public static final String KEY_MSG_MPS_PUSH_DATA = "KEY_MSG_MPS_PUSH_DATA";
	public static final String KEY_MSG_GDID = "KEY_MSG_GDID";
    public static final String KEY_MSG_COMMAND_INFO = "KEY_MSG_COMMAND_INFO";
    public static final String CMD_ACTION = "action";
    public static final String KEY_MSG_ACTION_SWITCH_CHANNEL="KEY_MSG_ACTION_SWITCH_CHANNEL";
    public static final String KEY_MSG_WESYNC_DATA="KEY_MSG_WESYNC_DATA";
    public static final String KEY_MSG_SAE_DATA="KEY_MSG_SAE_DATA";
    public static final String KEY_MSG_WESYNC_ERROR="KEY_MSG_WESYNC_ERROR";
    public static final String WESYNC_APPID="1004";
	/**
	 * Ends with a dot, so a suffix appended to it yields a complete dotted action name.
	 */
	public static final String MSG_BROADCAST_ACTION_PREFIX = "com.sina.push.msg.broadcast.";
	//广播消息的action
	public static final int MSG_TYPE_MPS_PUSH_DATA = 10001;
	/**
	 * All message-type codes here are distinct values between 10001 and 10008, so a new code must
	 * pick a value not already taken.
	 */
	public static final int MSG_TYPE_GET_GDID = 10003;
    public static final int MSG_TYPE_COMMAND_INFO = 10004;
    public static final int MSG_TYPE_WESYNC_DATA = 10005;
    public static final int MSG_TYPE_SAE_DATA= 10006;
    public static final int MSG_TYPE_WESYNC_ERROR = 10007;
    public static final int MSG_CHANNEL_HAS_BEEN_BUILDED = 10008;

}
