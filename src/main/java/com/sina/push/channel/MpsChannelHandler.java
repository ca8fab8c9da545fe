/*
 * Implements the Channel lifecycle over a socket connection. start registers a notification-delete
 * receiver, two alarm actions and a ten-minute repeating alarm, then creates the SocketChannel,
 * registers a screen-on receiver bound to it and starts it. dispatchCommand drops null commands
 * and any whose channel type is not 0, then routes by command code to private helpers that forward
 * to the SocketChannel, the shared PushPreference or the PushAlarmManager. stop stops and drops
 * the SocketChannel, unregisters whichever receivers were registered, and asks the alarm manager
 * to cancel its alarms.
 */
package com.sina.push.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sina.push.gdid.NetworkMonitor.NetworkType;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.DeleteFeedbackMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.ChannelCommand;
import com.sina.push.receiver.ScreenMonitorReceiver;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.task.SocketChannel;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

/**
 * mps新通道接口类
 */
public class MpsChannelHandler implements Channel {

	/**
	 * Hosting service, used to register and unregister both receivers and passed to the
	 * SocketChannel it builds.
	 */
	private SinaPushService pushService;

	private DeleteNotifyReceiver deleteReceiver;
	
	private BroadcastReceiver screenReceiver;

	/**
	 * Null until start and again after stop; helpers that check it for null do nothing outside
	 * that window.
	 */
	private SocketChannel socketChannel = null;

	private PushPreference config;

	private PushAlarmManager alarmScheduler;

	/**
	 * Set right after registerReceiver and cleared before unregistering, so a second stop does not
	 * unregister again, which Android rejects with IllegalArgumentException.
	 */
	private boolean deleteReceiverRegistered = false;
	
	/**
	 * Same guard as deleteReceiverRegistered, for the screen receiver.
	 */
	private boolean screenReceiverRegistered = false;

	/**
	 * @ClassName DeleteNotifyReceiver
	 * @Description Notification删除广播接收类，用于接收Notification移除操作
	 */
	private class DeleteNotifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception is printed and swallowed so the broadcast callback never throws.
			try {
				Logger.debug("NotifyDeleteReceiver onReceive , action: " + intent.getAction());
				String action = intent.getAction();
				// The action and the extra key both end in the device id, so only broadcasts built
				// for this device match; any other action returns early.
				String deleteAction = "com.sina.notification.delete.action." + config.getDeviceIdOrDefault();
				if (!deleteAction.equals(action))
					return;
				
				Logger.info("onReceive deleteAction:" + deleteAction);

				String msgID = intent.getStringExtra("key.notification.data.from.sina.mps." + config.getDeviceIdOrDefault());
				
				Logger.debug("NotifyDeleteReceiver onReceive ,msgID: " + msgID);

				// Seconds since the epoch truncated to int, e.g. 1234567 ms becomes 1234.
				int i = (int) (System.currentTimeMillis() / 1000L);
				
				DeleteFeedbackMessage message = new DeleteFeedbackMessage(msgID, config.getAidValue(), i);

				socketChannel.sendDeleteNotify(message);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * <p>
	 * Description:构造函数
	 * </p>
	 * 
	 * @param context
	 *            系统Context
	 * 
	 */
	MpsChannelHandler(Context context) {
		// The Context must be a SinaPushService, otherwise the cast throws ClassCastException;
		// preference and alarm manager are taken from it once here.
		this.pushService = (SinaPushService) context;
		this.config = pushService.getPreference();
		this.alarmScheduler = pushService.getAlarmManager();
	}

	/**
	 * @Title: sendClickFeedback
	 * @Description: 处理发送点击反馈
	 * @param msgID
	 *            消息id
	 */
	private void sendClickFeedback(String msgID) {
		// Same seconds-as-int timestamp as the delete feedback, paired with the stored aid value.
		int timestamp = (int) (System.currentTimeMillis() / 1000L);
		ClickFeedbackMessage message = new ClickFeedbackMessage(msgID, config.getAidValue(), timestamp);
		socketChannel.sendFeedback(message);
		Logger.debug("已经发送点击反馈");
	}

	/**
	 * @Title: checkSocketPush
	 * @Description: 检查长链接状态
	 * @return void
	 */
	private void checkSocketPush(boolean requestNewToken, boolean retryIfFailed) {
		// Before start or after stop there is no channel and the check is skipped.
		if (socketChannel != null) {
			Logger.debug("start checkSocketPush");
			socketChannel.checkSocket(requestNewToken, retryIfFailed);
		}
	}

	/**
	 * 主动重连：与命令 CMD_REFRESH_CONNECTION 相同
	 */
	public void refreshConnection() {
		checkSocketPush(false, false);
	}

	/**
	 * @Title: isValidChannelCode
	 * @Description: 校验通道Code
	 * @return boolean 
	 */
	private boolean isValidChannelCode(int channelCode) {
		Logger.info("mpschannel.operate:cmdChannelCode=" + channelCode);
		boolean result = false;
		// Only channel 0 is accepted; e.g. type 1 logs a warning and returns false, so
		// dispatchCommand ignores the command.
		if (channelCode == 0) {
			result = true;
		} else {
			Logger.warn("cmdChannelCode invalid, current channel= 0");
			result = false;
		}
		return result;
	}

	/**
	 * @Title: sendBusinessMessage
	 * @Description: 发送自定义消息
	 * @param command
	 */
	private void sendBusinessMessage(ChannelCommand command) {
		// The command is expected to carry a BusinessMessage; any other message type throws
		// ClassCastException here.
		BusinessMessage message = (BusinessMessage) command.getMessage();
		socketChannel.sendBusinessMessage(message);
	}

	/**
	 * @Title: sendHeartbeat
	 * @Description: 发送心跳
	 * @return void
	 */
	private void sendHeartbeat() {
		if (socketChannel != null) {
			// The repeat interval comes from the live connection, so the alarm follows whatever
			// interval it currently holds.
			long interval = socketChannel.getConnection().getHeartBeatInterval();
			Logger.debug("Alarm HB: interval " + interval);
			Logger.debug("Alarm HB: sent!");
			socketChannel.sendHeartbeat();
			// 2: 心跳闹钟类型
			alarmScheduler.cancelAlarm(2);
			// After cancelling, the alarm is added again only when containsAlarm reports none;
			// e.g. interval 240000 schedules type 2 at elapsedRealtime + 240000 ms with a 240000
			// ms repeat, timed from this send.
			if (!alarmScheduler.containsAlarm(2)) {
				long alarmTime = SystemClock.elapsedRealtime() + interval;
				alarmScheduler.setAlarm(2, interval, alarmTime);
				Logger.debug("no ALARM_TYPE_HEARTBEAT, add it! heartBeatActiveInteval:" + interval);
			}
		}
	}

	/**
	 * @Title: handleHeartbeatCommand
	 * @Description: 处理心跳控制指令
	 * @param command
	 *            命令对象
	 */
	private void handleHeartbeatCommand(ChannelCommand command) {
		try {
			// parseBoolean returns true only for "true" in any case; null or other text turns
			// heartbeats off.
			boolean enabled = Boolean.parseBoolean(command.getValue());
			if (socketChannel != null) {
				socketChannel.setHeartbeatEnabled(enabled);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * @Title: uploadLogs
	 * @Description: 上报日志
	 */
	private void uploadLogs() {
		if(socketChannel != null){
			socketChannel.uploadLogs();
		}
	}

	/**
	 * @Title: fillChannelState
	 * @Description: 填充Sync连接状态
	 * @param command
	 *            Command对象
	 */
	private void fillChannelState(ChannelCommand command) {
		if (socketChannel != null) {
			// State 1 reports "1" and any other state "0"; with no socketChannel the result is
			// left unset.
			if (socketChannel.getState() == 1) {
				command.setResult("1");
			} else {
				command.setResult("0");
			}
		}
	}

	/**
	 * @Title: uploadData
	 * @Description: Wesync上传数据
	 * @param command
	 *            命名对象
	 */
	private void uploadData(ChannelCommand command) {
		// The command must carry an UploadMessage, otherwise the cast throws.
		UploadMessage message = (UploadMessage) command.getMessage();
		socketChannel.sendUploadMessage(message);
		Logger.debug("Wesync上传数据:" + message);
	}

	/**
	 * @Title: changeProxy
	 * @Description: 代理变更
	 * @param command
	 */
	private void changeProxy(ChannelCommand command) {
		Logger.debug("MPSChannel CMD_CHANGE_PROXY_ACTION");
		String value = command.getValue();
		// Only the exact value "1" enables the proxy; null or anything else passes false.
		socketChannel.restartSocketPushByProxy("1".equals(value));
	}

	/**
	 * @Title: setConfigFlag
	 * @Description: 设置SDK配置项
	 * @param command
	 */
	private void setConfigFlag(ChannelCommand command) {
		try {
			boolean enabled = Boolean.parseBoolean(command.getValue());
			// As with heartbeats, only "true" in any case enables normal logging.
			config.setNormalLoggable(enabled);
		} catch (Exception e) {

		}
	}

	/**
	 * @Title: applyCommandParams
	 * @Description: 应用服务器下发配置
	 * @param command
	 */
	private void applyCommandParams(ChannelCommand command) {
		String[] params = command.getParams();
		Logger.info("mpschannel.operate:cmdParams=" + PushUtils.arrayToString(params));
		// Exactly two params set gsid then uid; null or any other length changes nothing, yet the
		// connection is still restarted below.
		if (params != null && params.length == 2) {
			config.setGsid(params[0]);
			config.setUid(params[1]);
		}
		if (socketChannel != null) {
			socketChannel.refreshConfig();
		}
	}

	/*
	 * <p>Description:初始化连接及注册相关广播接收器</p>
	 * 
	 * @see
	 * com.sina.push.channel.Channel#start()
	 */
	@Override
	public void start() {
		Logger.debug("初始化MPS通道...");

		// 2. 注册删除广播，用于响应删除上报操作
		deleteReceiver = new DeleteNotifyReceiver();
		IntentFilter deleteFilter = new IntentFilter();
		deleteFilter.addAction("com.sina.notification.delete.action." + config.getDeviceIdOrDefault());
		// Registered before the SocketChannel exists; the flag lets stop know it must be
		// unregistered.
		pushService.registerReceiver(deleteReceiver, deleteFilter);
		deleteReceiverRegistered = true;

		// 3. 注册AlarmManager用于Heartbeat
		alarmScheduler.register("com.sina.heartbeat.action." + config.getDeviceIdOrDefault());

		// 4. 注册AlarmManager用于检查Channel状态
		alarmScheduler.register("com.sina.pushtask.isruning.action." + config.getDeviceIdOrDefault());

		// 5. 注册每10分钟执行的定时任务
		long alarmTime = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
		// Alarm type 5 with a 600000 ms period, first due 600000 ms from now on the
		// elapsed-realtime clock.
		alarmScheduler.setAlarm(5, 10 * 60 * 1000, alarmTime);

		// 6. 初始化connection
		socketChannel = new SocketChannel(pushService);

		Logger.debug("MPS通道缓存Gdid值:" + config.getUploadToken());
		
		// 7. 注册屏幕亮灭广播
		screenReceiver = new ScreenMonitorReceiver(socketChannel);
		
		// Listens only for screen-on; the receiver is built with the SocketChannel created above,
		// so that creation has to come first.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		pushService.registerReceiver(screenReceiver, screenFilter);
		
		screenReceiverRegistered = true;
		
		// 8. 启动Socket
		socketChannel.start();
	}

	/*
	 * <p>Description: 转发Command对象</p>
	 * 
	 * @see com.sina.push.channel.Channel#dispatchCommand(com.sina.push.model.ChannelCommand)
	 */
	@Override
	public void dispatchCommand(ChannelCommand command) {
		// Null commands and commands for any channel other than 0 are dropped before the code is
		// read.
		if (command == null || !isValidChannelCode(command.getChannelType())) {
			return;
		}
		int cmdCode = command.getCommandCode();
		Logger.info("mpschannel.operate:cmdCode=" + cmdCode);
		switch (cmdCode) {
		case MPSChannel.CMD_UPLOAD_CLICK_ACTION:
			sendClickFeedback(command.getValue());
			break;
		// CMD_REFRESH_CONNECTION and CMD_SCREEN_ON both run a check without a new token or retry.
		// CMD_CHANNEL_CONNECTED asks for both.
		case MPSChannel.CMD_REFRESH_CONNECTION:
			checkSocketPush(false, false);
			break;
		case MPSChannel.CMD_CHANGE_PROXY_ACTION:
			changeProxy(command);
			break;
		case MPSChannel.CMD_SCREEN_ON:
			checkSocketPush(false, false);
			break;
		case MPSChannel.CMD_SET_NORMAL_LOGGABLE:
			setConfigFlag(command);
			break;
		case MPSChannel.CMD_SWITCH_USER:
			applyCommandParams(command);
			break;
		case MPSChannel.CMD_CHANNEL_CONNECTED:
			Logger.debug("MPSChannel CMD_CHANNEL_CONNECTED!");
			checkSocketPush(true, true);
			break;
		case MPSChannel.CMD_CHANNEL_STATE:
			Logger.debug("MPSChannel CMD_CHANNEL_STATE!");
			fillChannelState(command);
			break;
		case MPSChannel.CMD_CHANNEL_HB:
			Logger.debug("MPSChannel CMD_CHANNEL_HB");
			handleHeartbeatCommand(command);
			break;
		case 613:
			Logger.debug("MPSChannel CMD_SEND_BUSINESS_DATA");
			sendBusinessMessage(command);
			break;
		case 614:
			Logger.debug("MPSChannel CMD_UPLOAD_LOGS");
			uploadLogs();
			break;
		case MPSChannel.CMD_SEND_UPLOAD_DATA:
			uploadData(command);
			break;
		case MPSChannel.CMD_TRIGGER_HB:
			sendHeartbeat();
			break;
		case MPSChannel.CMD_START_HTTP_PUSH:
			Logger.debug("短连接暂不支持");
			break;
		default: {
			// Unknown codes run a check that requests a new token without retry, but only when the
			// network type is known.
			if (PushPreference.getInstance(pushService).getNetworkType() != NetworkType.UNKNOW) {
				Logger.debug("checkSocketState in");
				checkSocketPush(true, false);
			}
		}
			break;
		}
	}

	/*
	 * <p>Description: 停止通道，销毁相关资源</p>
	 * 
	 * @see com.sina.push.channel.Channel#stop()
	 */
	@Override
	public void stop() {

		// Stopping and then nulling the channel makes later dispatched commands that check for
		// null do nothing.
		if (socketChannel != null) {
			socketChannel.stop();
			Logger.debug("Current Channel Closed");
			socketChannel = null;
		}

		if ((deleteReceiver != null) && (deleteReceiverRegistered)) {
			deleteReceiverRegistered = false;
			pushService.unregisterReceiver(deleteReceiver);
		}

		// Asks the alarm manager to cancel all alarms, covering the heartbeat and ten-minute
		// alarms this class sets.
		if (alarmScheduler != null) {
			alarmScheduler.cancelAll();
		}
		
		if ((screenReceiver != null) && (screenReceiverRegistered)) {
			Logger.debug("ScreenMonitorReceiver unregistered");
			screenReceiverRegistered = false;
			pushService.unregisterReceiver(screenReceiver);
		}
		
	}
}
