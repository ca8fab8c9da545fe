/*
 * Schedules wake-up alarms for the push service and turns their broadcasts into channel commands.
 * setAlarm maps an alarm type to a broadcast PendingIntent whose action ends with the device id,
 * caches it with its interval, and arms it on the elapsed-realtime clock. cancelAlarm and
 * cancelAll undo that. The inner receiver only hears a broadcast after register has added that
 * action, and then dispatches a command through the service's command handler. Every access to the
 * two maps runs while holding the pendingIntents lock.
 */
package com.sina.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.push.channel.MPSChannel;
import com.sina.push.model.ChannelCommand;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;

import java.util.HashMap;

public class PushAlarmManager {
	private PushPreference pushConfig = null;

	/**
	 * Cached PendingIntent per alarm type; entries exist only for types 2 and 5, the only types
	 * setAlarm can build an intent for.
	 */
	private HashMap<Integer, PendingIntent> pendingIntents = new HashMap<Integer, PendingIntent>();

	/**
	 * Last interval given to setAlarm per type, stored even for types that get no intent;
	 * cancelAlarm and cancelAll drop it.
	 */
	private SparseArray<Long> intervals = new SparseArray<Long>();

	private AlarmManager alarmManager;

	private final SinaPushService service; // PushService

	/**
	 * Lets unregister skip the call unless register has run with a non-empty action, so the
	 * receiver is not unregistered twice.
	 */
	private boolean isRegistered;

	private AlarmReceiver alarmReceiver;

	/**
	 * Only read for logging in this class.
	 */
	private static volatile int wakeLockCount = 0;

	public PushAlarmManager(final SinaPushService service) {
		this.service = service;
		pushConfig =  PushPreference.getInstance(service);
		this.alarmManager = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		initReceiver();
	}

	private void initReceiver() {
		this.alarmReceiver = new AlarmReceiver();
	}

	/**
	 * Each branch compares the action with a prefix plus the current device id, so intents built
	 * by setAlarm with the same id reach their branch.
	 */
	private class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			try {
				Logger.debug("AlarmReceiver onReceive firstly, mWakeLockCount: "
						+ wakeLockCount);
				if (intent == null) {
					return;
				}
				String action = intent.getAction();

				// The state-check and log-event branches dispatch no command.
				if (("com.sina.check.state.action." + pushConfig.getDeviceIdOrDefault())
						.equals(action)) {
					// 本地不再处理状态检查广播
				} else if (("com.sina.heartbeat.action." + pushConfig.getDeviceIdOrDefault())
						.equals(action)) {
					// The heartbeat alarm is not re-armed here; each setAlarm call for type 2
					// fires once.
					Logger.debug("AlarmReceiver onReceive, HEART_BEAT_ACTION_PREFIX");
					ChannelCommand cmd = new ChannelCommand();
					cmd.setChannelType(0);
					cmd.setCommandCode(MPSChannel.CMD_TRIGGER_HB);
					service.getCommandHandler().dispatchCommand(cmd);
				} else if (("com.sina.log.event.check.action." + pushConfig.getDeviceIdOrDefault())
						.equals(action)) {
					Logger.info("检测Log设置接口");
				} else if (("com.sina.pushtask.isruning.action." + pushConfig.getDeviceIdOrDefault())
						.equals(action)) {
					Logger.debug("AlarmReceiver onReceive, PUSHTASK_ISRUNING_ACTION_PREFIX");
					ChannelCommand cmd = new ChannelCommand();
					cmd.setChannelType(0);
					cmd.setCommandCode(MPSChannel.CMD_REFRESH_CONNECTION);
					service.getCommandHandler().dispatchCommand(cmd);

					// Re-arms alarm 5 for 600000 ms, ten minutes from now; cancelling first
					// removes the cached PendingIntent, so setAlarm builds and stores a fresh one.
					cancelAlarm(5);
					long triggerAtTime = 600000L
							+ SystemClock.elapsedRealtime();
					setAlarm(5,
							600000L,
							triggerAtTime);
				} else if (("com.sina.httppushtask.action." + pushConfig.getDeviceIdOrDefault())
						.equals(action)) {
					ChannelCommand cmd = new ChannelCommand();
					cmd.setChannelType(0);
					cmd.setCommandCode(MPSChannel.CMD_START_HTTP_PUSH);
					service.getCommandHandler().dispatchCommand(cmd);
				} else if (("com.sina.pushtask.uploadlogs.action" + pushConfig.getDeviceIdOrDefault())
						.equals(action)) {
					Logger.debug("AlarmReceiver onReceive, UPLOAD_LOGS_PREFIX");
					ChannelCommand cmd = new ChannelCommand();
					cmd.setChannelType(0);
					cmd.setCommandCode(614);
					service.getCommandHandler().dispatchCommand(cmd);
				}
				Logger.debug("AlarmReceiver onReceive , action: "
						+ intent.getAction());
			} catch (Exception e) {
				Logger.error("AlarmReceiver onReceive err:" + e.toString()
						+ "action: " + intent.getAction());
			} finally {
				Logger.debug("AlarmReceiver onReceive finally, mWakeLockCount: "
						+ wakeLockCount);
			}
		}
	}

	/**
	 * 注销AlarmReceiver
	 */
	public void unregister() {
		Logger.debug("PushAlarmManager.unregister: isRegister="+isRegistered);
		// Clearing the flag before the call means a second unregister does nothing.
		if (alarmReceiver != null && isRegistered) {
			isRegistered = false;
			service.unregisterReceiver(alarmReceiver);
		}
	}

	/**
	 * 取消定时器
	 */
	public void cancelAlarm(final int alarmType) {
		// An unknown or already cancelled type only logs, but its interval is removed either way.
		synchronized (pendingIntents) {
			// 移除该定时器相关的等待时间信息
			if (intervals.get(alarmType) != null) {
				intervals.remove(alarmType);
			}
			final PendingIntent pi = pendingIntents.get(alarmType);
			if (pi != null) {
				pendingIntents.remove(alarmType);
				alarmManager.cancel(pi);
				Logger.debug("cancleAlarm type=" + alarmType);
			} else {
				Logger.debug("cancleAlarm[type=" + alarmType
						+ "] not get PendingIntent");
			}
			logAlarms();
		}
	}

	/**
	 * 设置定时器参数
	 * 
	 * @param alarmType
	 *            定时器类型
	 * @param interval
	 *            时间间隔
	 * @param triggerAtTime
	 *            定时器触发的时间点(elapsedRealtime)
	 */
	public void setAlarm(final int alarmType, final long interval,
			final long triggerAtTime) {
		synchronized (pendingIntents) {
			// 设置定时器触发的等待时间
			intervals.put(alarmType, interval);

			PendingIntent pi = pendingIntents.get(alarmType);
			// The PendingIntent is created only on first use of a type; later calls reuse it, and
			// re-arming the same PendingIntent replaces its earlier trigger time.
			if (pi == null) {
				Intent intent = null;
				switch (alarmType) {
				case 2:
					intent = new Intent("com.sina.heartbeat.action."
							+ pushConfig.getDeviceIdOrDefault());
					break;
				case 5:
					intent = new Intent(
							"com.sina.pushtask.isruning.action."
									+ pushConfig.getDeviceIdOrDefault());
					break;
				default:
					break;
				}

				// Types other than 2 and 5 return here without arming anything, though their
				// interval was already stored above.
				if (intent == null) {
					return;
				}

				pi = PendingIntent
						.getBroadcast(service, 0, intent,0);
				pendingIntents.put(alarmType, pi);

				Logger.debug("regisiter alarm = " + alarmType + ", inteval="
						+ interval + ", triggerAtTime=" + triggerAtTime);
				logAlarms();
			}

			// On API 19 and later plain set may be deferred and batched, so setExact keeps the
			// trigger time; triggerAtTime must be on the elapsedRealtime clock.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Logger.info("API >= 19, Use Exact Alarm");
				alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
			} else {
				Logger.info("API < 19, Use Normal Alarm");
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
			}
		}
	}

	/**
	 * 注册AlarmReceiver
	 * 
	 * @param action
	 *            action名称
	 */
	public void register(String action) {
		Logger.debug("PushAlarmManager.register: action="+action);
		// An empty or null action registers nothing and leaves isRegistered unchanged.
		if (!TextUtils.isEmpty(action)) {
			isRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			service.registerReceiver(alarmReceiver, filter);
		}
	}

	/**
	 * 取消所有定时器
	 */
	public void cancelAll() {
		synchronized (pendingIntents) {
			for (PendingIntent pi : pendingIntents.values()) {
				alarmManager.cancel(pi);
			}
			// Logged before clearing, so the log lists the alarms just cancelled.
			logAlarms();
			pendingIntents.clear();
			intervals.clear();
		}
	}

	/**
	 * Callers already hold the pendingIntents lock; each type is written with its PendingIntent.
	 */
	private void logAlarms() {
		StringBuffer text = new StringBuffer("Alarm:[all=" + pendingIntents.size() + ";type=");
		Object[] types = pendingIntents.keySet().toArray();
		for (int idx = 0; idx < pendingIntents.size(); idx++) {
			text.append(types[idx] + ",").append(pendingIntents.get(types[idx]));
		}
		Logger.debug(text.append("]").toString());
	}

	/**
	 * True from a setAlarm of type 2 or 5 until that type is cancelled, even after its alarm has
	 * fired.
	 */
	public boolean containsAlarm(int alarmType) {
		synchronized (pendingIntents) {
			logAlarms();
			boolean containResult = false;
			if (pendingIntents!= null) {
				containResult = pendingIntents.containsKey(alarmType);
				Logger.debug("containAlarm function is invoked! result:" + containResult);
			} else {
				Logger.debug("containAlarm function is invoked! result:" + containResult);
			}
			return containResult;
		}
	}

	/**
	 * Lists only the cached types, without their PendingIntents.
	 */
	@Override public String toString() {
		synchronized (pendingIntents) {
			StringBuffer text = new StringBuffer("Alarm:[all=" + pendingIntents.size() + ";type=");
			Object[] types = pendingIntents.keySet().toArray();
			for (int idx = 0; idx < pendingIntents.size(); idx++) {
				text.append(types[idx] + ",");
			}
			text.append("]");
			Logger.debug(text.toString());
			return text.toString();
		}
	}
}
