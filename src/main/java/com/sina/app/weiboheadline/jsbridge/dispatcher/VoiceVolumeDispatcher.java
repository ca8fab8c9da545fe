/*
 * Reports media volume to the page. The base class registers for the system volume-change
 * broadcast, and each one dispatches the current music-stream volume and its maximum.
 */
package com.sina.app.weiboheadline.jsbridge.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.sina.app.weiboheadline.article.jsbridge.JSBridgeConfig;
import com.sina.app.weiboheadline.log.LogPrinter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体音量变化时通知页面（audioMetersChange）
 */
public class VoiceVolumeDispatcher extends ReceiverEventDispatcher {

	private static final String TAG = "VoiceVolumeDispatcher";

	/**
	 * 系统在音量变化时发出的广播
	 */
	private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";

	@Override
	protected IntentFilter getIntentFilter() {
		return new IntentFilter(ACTION_VOLUME_CHANGED);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		// Whatever the intent carries, only the music stream is read, so the page gets its current
		// level and maximum, for example {volume: 7, maxVolume: 15}.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		JSONObject params = new JSONObject();
		try {
			params.put("volume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			params.put("maxVolume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		} catch (JSONException e) {
			LogPrinter.logError(TAG, "audioMetersChange", e);
		}
		dispatchEvent(JSBridgeConfig.EVENT_AUDIOMETERS_CHANGE, params);
	}
}
