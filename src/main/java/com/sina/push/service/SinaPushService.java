/*
 * Turns each start intent into a ChannelCommand and hands it to ChannelManager. Push messages and
 * sync data coming back from the channel go out as broadcasts limited to this package. onCreate
 * refreshes the network state and then builds the alarm and channel managers, so both exist before
 * the first onStartCommand. The preference and log accessors return shared singletons bound to
 * this service's context, and stopping is posted to the main looper.
 */
package com.sina.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sina.push.MPSConsts;
import com.sina.push.channel.ChannelManager;
import com.sina.push.channel.MPSChannel;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.ChannelCommand;
import com.sina.push.parser.JsonPushParser;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.SyncPacket;
import com.sina.push.util.LogManager;
import com.sina.push.util.Logger;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushPreference;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogMgr;

/**
 * 推送服务，运行在 :remote 进程。每个启动intent是一条命令(key.command 等)，交给 ChannelManager；
 * 收到的推送消息以广播 com.sina.push.msg.broadcast.<设备ID> 交给本应用
 */
public class SinaPushService extends Service {

	PushAlarmManager pushAlarmManager;

	private ChannelManager channelManager;

	/**
	 * Bound to the main looper, so stopPushService can be called from any thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		NetworkMonitor.updateNetworkState(this);
		pushAlarmManager = new PushAlarmManager(this);
		channelManager = new ChannelManager(this);
		Logger.debug("SinaPushService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The system passes a null intent when it restarts a sticky service, and no command is
			// dispatched then.
			channelManager.dispatchCommand(toCommand(intent));
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * 单个参数在 key.command.param，多个在 key.command.params；上行数据在 key.command.data
	 */
	private ChannelCommand toCommand(Intent intent) {
		ChannelCommand command = new ChannelCommand();
		// -1 marks an intent that carries no command code.
		command.setCommandCode(intent.getIntExtra("key.command", -1));
		command.setChannelType(intent.getIntExtra("key.command.channel", 0));
		command.setValue(intent.getStringExtra("key.command.param"));
		command.setParams(intent.getStringArrayExtra("key.command.params"));
		byte[] data = intent.getByteArrayExtra("key.command.data");
		if (data != null) {
			// Data is wrapped only for CMD_SEND_UPLOAD_DATA and for code 613; any other command
			// drops the bytes.
			if (command.getCommandCode() == MPSChannel.CMD_SEND_UPLOAD_DATA) {
				command.setMessage(new UploadMessage(data));
			} else if (command.getCommandCode() == 613) {
				command.setMessage(new BusinessMessage(data));
			}
		}
		Logger.debug("SinaPushService command:" + command.getCommandCode());
		return command;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public ChannelManager getCommandHandler() {
		return channelManager;
	}

	public PushAlarmManager getAlarmManager() {
		return pushAlarmManager;
	}

	public PushPreference getPreference() {
		return PushPreference.getInstance(this);
	}

	public LogManager getLogManager() {
		return LogManager.getInstance(this);
	}

	public PushLogger getPushLogger() {
		return PushLogger.getInstance(this);
	}

	public PreferenceUtil getPreferenceUtil() {
		return PreferenceUtil.getInstance(this);
	}

	public PushLogMgr getPushLogMgr() {
		return PushLogMgr.getInstance(this);
	}

	/**
	 * 通道关闭后停止服务
	 */
	public void stopPushService() {
		// Returns at once; the stop itself runs later on the main thread.
		handler.post(new StopServiceTask(this));
	}

	/**
	 * 解析推送消息，以 action MSG_TYPE_MPS_PUSH_DATA 广播给本应用
	 */
	public void handlePushMessage(PushMsgPacket packet) {
		try {
			// The numeric message id becomes the string id of the parsed packet. A parse failure
			// is logged and recorded, and no broadcast is sent.
			PushDataPacket data = JsonPushParser.parsePacket(String.valueOf(packet.getMsgId()), packet.getPayload());
			Intent intent = new Intent("com.sina.push.msg.broadcast." + getPreference().getDeviceIdOrDefault());
			// setPackage limits delivery to receivers in this application.
			intent.setPackage(getPackageName());
			intent.putExtra("action", MPSConsts.MSG_TYPE_MPS_PUSH_DATA);
			intent.putExtra("KEY_MSG_MPS_PUSH_DATA", data);
			sendBroadcast(intent);
		} catch (Exception e) {
			Logger.error("handlePushMessage parse error", e);
			getPushLogger().logError(e);
		}
	}

	/**
	 * wesync下行数据以 action MSG_TYPE_WESYNC_DATA 广播给本应用
	 */
	public void handleSyncPacket(SyncPacket packet) {
		Intent intent = new Intent("com.sina.push.msg.broadcast." + getPreference().getDeviceIdOrDefault());
		intent.setPackage(getPackageName());
		intent.putExtra("action", MPSConsts.MSG_TYPE_WESYNC_DATA);
		// Only the raw body is sent; the packet's string is not included.
		intent.putExtra("KEY_MSG_WESYNC_DATA", packet.getBody());
		sendBroadcast(intent);
	}
}
