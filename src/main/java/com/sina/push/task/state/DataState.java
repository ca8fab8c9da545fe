/*
 * Runs the long-lived stage of a push session. It reads packets from the task's connection in a
 * loop and dispatches each by type: heartbeats, pushed messages with optional acknowledgements,
 * disconnect orders, click-feedback results, control commands and, for app id 1004 only, sync
 * notifications. Before the loop it sends a heartbeat, arms alarm 2 for the next heartbeat and
 * cancels alarm 5. The finally block undoes this on every exit: it cancels alarm 2 and the
 * heartbeat timer, closes the socket, re-arms alarm 5 ten minutes ahead and saves how long the
 * socket was up. That saved duration is reported and cleared at the start of the next run.
 */
package com.sina.push.task.state;

import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.MPSConsts;
import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.AckMessage;
import com.sina.push.message.ActionMessage;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.model.ControlInfo;
import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.ActionPacket;
import com.sina.push.response.ClickResult;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.Packet;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.SyncPacket;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.task.SocketChannel;
import com.sina.push.task.SocketPushTask;
import com.sina.push.util.LogManager;
import com.sina.push.util.Logger;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushPreference;

import java.io.IOException;

public class DataState implements PushState {
	private SocketPushTask socketTask;
	private SocketChannel socketChannel;
	private PushPreference config;
	private LogManager logger;
	private PushLogger errorReporter;
	private PushAlarmManager alarm;

	public DataState(SocketPushTask task) {
		socketTask = task;
		socketChannel = task.getSocketChannel();
		config = task.getConfig();
		logger = task.getSender();
		errorReporter = task.getErrorHandler();
		alarm = task.getService().getAlarmManager();
	}

	/**
	 * 处理控制命令
	 * 
	 * @param packet
	 * @throws IOException
	 */
	private void handleControlCommand(Packet packet) throws IOException {
		// Commands numbered up to 100 are handled here, but only type 1 (log control) has any
		// effect. Types 2 to 100 are silently dropped, and types above 100 are broadcast to the
		// host app unchanged.
		ActionPacket entity = (ActionPacket) packet;

		if (entity.getType() <= 100) {
			// 日志控制指令
			if (entity.getType() == 1) {
				int cmdValve = entity.getValue();
				// 判断对方是否成功
				int isSuccess = 0;

				// The flag is written and then read back, so the reply tells the server whether
				// the preference actually accepted the value.
				config.setLoggable(cmdValve);
				int result = config.getLoggable();
				Logger.verbose("setCommandLoggableFlag Result = " + result);

				if (cmdValve == result) {
					// Only the low 12 bits carry the upload interval: a command value of 0x1003C
					// gives 0x03C = 60, which is then passed to updateUploadAlarm.
					int upTimeInterval = result & 0x00000FFF;
					Logger.info("Upload TimeInterval = " + String.valueOf(upTimeInterval));
					// 开启上传日志服务
					socketTask.updateUploadAlarm(upTimeInterval);
				} else {
					// A non-zero status is sent back when the stored flag differs from the
					// requested one, and the upload alarm is then left unchanged.
					isSuccess = 1;
				}

				try {
					ActionMessage actionMessage = new ActionMessage(entity.getType(), cmdValve, isSuccess);
					PushRawPacket response = actionMessage.toPacket();
					// 发送信息到服务器;同步
					socketTask.getConnection().send(response);
					Logger.info("socket->send: " + actionMessage);
				} catch (IOException e) {
					throw e;
				}
			}

		} else {
			Logger.info("控制指令大于100，透传给客户端处理");
			// 透传给外层
			ControlInfo info = new ControlInfo();
			info.setType(entity.getType());
			info.setValue(entity.getValue());
			Intent broadIntent = new Intent();
			// The broadcast is limited to the service's own package, and the action string is
			// suffixed with the app id so that only that app's receiver matches.
			broadIntent.setPackage(socketTask.getService().getPackageName());
			broadIntent.putExtra("action", MPSConsts.MSG_TYPE_COMMAND_INFO);
			broadIntent.putExtra("KEY_MSG_COMMAND_INFO", info);
			broadIntent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
			socketTask.getService().sendBroadcast(broadIntent);
		}
	}

	// 通知外层开启通道
	private void sendSwitchChannel() {
		ActionResult actionResult = new ActionResult();
		// The switch-user flag is cleared here, so exactly one broadcast after a user switch
		// reports SwitchUser; later ones report openChannel.
		if (socketTask.isSwitchUser()) {
			actionResult.setType("SwitchUser");
			socketTask.setSwitchUser(false);
		} else {
			actionResult.setType("openChannel");
		}
		actionResult.setResultCode(1);

		Intent broadIntent = new Intent();
		broadIntent.setPackage(socketTask.getService().getPackageName());
		broadIntent.putExtra("action", MPSConsts.MSG_CHANNEL_HAS_BEEN_BUILDED);
		broadIntent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", actionResult);
		broadIntent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
		socketTask.getService().sendBroadcast(broadIntent);
	}

	/**
	 * 处理心跳响应
	 * 
	 * @param pkt
	 */
	private void handleHeartBeat(Packet pkt) {
		if (socketTask != null)
			socketTask.handleHeartBeatResponse((HeartBeatPacket) pkt);
	}

	// 关闭socket
	private void closeSocket() {
		if (socketTask.getConnection() != null) {
			socketTask.getConnection().close();
		}
	}

	/**
	 * ACK消息
	 * 
	 * @param pkt
	 * @throws IOException
	 */
	private void handleAck(Packet pkt) throws IOException {
		// The message is handed to the service before any acknowledgement is sent, so an I/O error
		// while acknowledging still leaves it delivered.
		PushMsgPacket pushMsg = ((PushMsgPacket) pkt);
		socketTask.getService().handlePushMessage(pushMsg);

		// 判断是否需要回执
		if (1 == pushMsg.getAckFlag()) {
			AckMessage feedbackMessage = new AckMessage(
					String.valueOf(pushMsg.getMsgId()), config.getAid());
			try {
				PushRawPacket response = feedbackMessage.toPacket();
				// 发送信息到服务器;同步
				socketTask.getConnection().send(response);
				Logger.info("socket->send: " + feedbackMessage);
			} catch (IOException e) {
				throw e;
			}
		}
	}

	/**
	 * 处理断开连接数据包 <br>
	 * 关闭连接，关闭心跳；重新连接
	 * 如果等待时间为-1，则不进行重连，直接关闭推送通道
	 * @param packet
	 * @throws InterruptedException
	 */
	private int handleDisconnectPacket(Packet packet) throws InterruptedException {
		DisconnectPacket entity = (DisconnectPacket) packet;
		int closeWait = entity.getCloseWait();
		int reconnectWait = entity.getReconnectWait();
		try {
			// 等待再关闭socket
			Thread.sleep(closeWait * 1000);
			socketTask.getConnection().close();
			// The heartbeat alarm armed in execute is cancelled so no heartbeat fires against the
			// closed socket.
			alarm.cancelAlarm(2);
			Logger.info("Disconnect Packet: Reason:" + String.valueOf(entity.getReason()) + ", CloseWait:"
					+ String.valueOf(entity.getCloseWait()) + ", ReconnectWait:" + String.valueOf(entity.getReconnectWait()));
			// A reconnect wait of -1 returns 64 instead of 0, which lets the caller tell a final
			// shutdown apart from a delayed reconnect; both paths leave the task idle.
			if (-1 == reconnectWait) {
				// 不进行重连,直接进入空闲状态
				socketTask.setState(socketTask.getIdleState());
				return 64;
			}
			Thread.sleep(reconnectWait * 1000);
			socketTask.setState(socketTask.getIdleState());
			return 0;
		} catch (InterruptedException e) {
			throw e;
		}
	}

	/**
	 * 点击反馈包
	 * 
	 * @param pkt
	 */
	private void handleClickFeedback(Packet pkt) {
		ClickResult clickResultPacket = (ClickResult) pkt;
		Logger.info("ClickFeedBack received result : " + clickResultPacket.getResult());
		// Result 0 only removes the pending feedback, and result 1 removes it and sends it again.
		// Any other result, or an id not in the map, leaves the map unchanged.
		if (clickResultPacket.getResult() == 0) {
			if (socketTask.getFeedbackMessages().containsKey(clickResultPacket.getMsgId())) {
				socketTask.getFeedbackMessages().remove(clickResultPacket.getMsgId());
				Logger.info("ClickFeedBack received result = 0 and remove msgid from hashMap. ");
			}
		} else if (clickResultPacket.getResult() == 1) {
			if (socketTask.getFeedbackMessages().containsKey(clickResultPacket.getMsgId())) {
				ClickFeedbackMessage message = socketTask.getFeedbackMessages().get(
						clickResultPacket.getMsgId());
				socketTask.getFeedbackMessages().remove(clickResultPacket.getMsgId());
				socketTask.sendClickFeedback(message);
			}
		}
	}

	/**
	 * 处理同步通知消息
	 * @param pkt
	 */
	private void handleNotification(Packet pkt) {
		SyncPacket entry = (SyncPacket) pkt;				
		socketChannel.getPushService().handleSyncPacket(entry);
	}

	@Override
	public int execute() {
		Logger.debug("PushTask.DataState");
		// App id 1004 is the only case that gets the channel-built broadcast and, further down,
		// sync-packet handling.
		if ("1004".equals(config.getAppId()))
			sendSwitchChannel();
		
		try {
			// log socket duration
			long sockTimestamp = config.getSocketDuration();
			// A zero value means no previous session duration is stored; otherwise the duration
			// written by the last finally block is reported once and then reset.
			if (sockTimestamp != 0) {
				errorReporter.logDuration("DataState", sockTimestamp, "ms");
				config.resetSocketDuration();
			}
			// 发送心跳； 发送后，等待心跳回执
			socketTask.sendHeartBeat();
			// 设置ALARM
			long delay = socketTask.getHeartBeatInterval();
			long triggerAtTime = SystemClock.elapsedRealtime() + delay;
			// Alarm 2 is scheduled one heartbeat interval after now on the elapsed-realtime clock.
			// Alarm 5 is cancelled while the session is live and re-armed in finally when it ends.
			alarm.setAlarm(2, delay, triggerAtTime);
			alarm.cancelAlarm(5);
			// This timestamp is the start point for the duration that the finally block computes.
			socketTask.setLastActiveTime(System.nanoTime());

			// The loop has no normal exit: it ends only when a disconnect packet returns, or when
			// an exception is thrown by receive, parse or a handler.
			while (true) {
				Logger.debug("循环读取长连接数据并进行解析");
				// 等待回执
				PushRawPacket lRet = socketTask.getConnection().receive();
				// 解析数据
				com.sina.push.response.Packet lPkt = BinMessageParser.parse(lRet);
				Logger.debug("接收到數據包::" + lPkt);

				// One network-log entry is recorded for every received packet, built from the
				// current host and the raw packet type, whether or not the packet is handled
				// below.
				String recordInfo = "example://" + socketTask.getHost() + "/" + lRet.getType();
                Logger.debug("记录push数据-->"+recordInfo);
				logger.recordNetLog(recordInfo);
				if (lPkt instanceof HeartBeatPacket) {
					Logger.verbose("PushTask.DataState.receiveHeartBeat");
					handleHeartBeat(lPkt);
				} else if (lPkt instanceof PushMsgPacket) {
					handleAck(lPkt);
				} else if (lPkt instanceof DisconnectPacket) {
					Logger.debug("接收离线包！");
					return handleDisconnectPacket(lPkt);
				} else if (lPkt instanceof ClickResult) {
					handleClickFeedback(lPkt);
				} else if (lPkt instanceof ActionPacket) {
					handleControlCommand(lPkt);
				}else if (lPkt instanceof SyncPacket&&"1004".equals(config.getAppId())) { // 处理同步消息
					handleNotification(lPkt);
				}
			}
		} catch (InterruptedException e) {
			// Interruption does not return here, so after finally runs, execution falls through to
			// the final return 1.
			Logger.error(DataState.class.getName() + "request interrupted", e);
			closeSocket();
			errorReporter.logError(e);
			socketTask.setState(socketTask.getIdleState());
		} catch (PushParseException e) {
			// A parse error returns 80 without closing the socket here or changing the task state;
			// the finally block still closes the socket.
			Logger.error("DataState: msg purse Error", e);
			errorReporter.logError(e);
			return 80;
		} catch (IOException e) {
			Logger.error("DataState IOExcption : ", e);
			closeSocket();
			Logger.error("DataState IOExcption : ", e);
			errorReporter.logError(e);
			socketTask.setState(socketTask.getIdleState());
			return 48;
		} catch (PushException e) {
			closeSocket();
			Logger.error("DataState PushExcption : ", e);
			errorReporter.logError(e);
			socketTask.setState(socketTask.getIdleState());
			return 48;
		} finally {
			// This block runs on every exit, including the disconnect return, so the cleanup and
			// the alarm 5 re-arm happen even after handleDisconnectPacket has already closed the
			// connection.
			alarm.cancelAlarm(2);
			socketTask.cancelHeartBeatTimer();
			closeSocket();
			long elapseTime = SystemClock.elapsedRealtime() + 600000L;
			alarm.setAlarm(5, 600000L, elapseTime);
			// The nanoTime difference is converted to milliseconds: a 90-second session gives
			// 90,000,000,000 ns / 1,000,000 = 90,000 ms, which the next run then reports.
			long duration = (System.nanoTime() - socketTask.getLastActiveTime()) / 1000000;
			config.setSocketDuration(duration);
			Logger.debug("socket offline, duration= "+duration+"ms");
		}
		return 1;
	}
}
