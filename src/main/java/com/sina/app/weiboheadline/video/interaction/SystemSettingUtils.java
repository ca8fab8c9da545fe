/*
 * Reads and writes the system screen brightness and its mode, the music stream volume and the
 * auto-rotation flag through Settings.System and AudioManager. Failed reads fall back to defaults
 * (manual mode, full brightness, rotation off). Failed writes are printed and swallowed.
 */
package com.sina.app.weiboheadline.video.interaction;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.sina.app.weiboheadline.log.LogPrinter;

public class SystemSettingUtils {

	public static int getScreenBrightnessMode(ContentResolver resolver) {
		// Default 0 is SCREEN_BRIGHTNESS_MODE_MANUAL, returned when the setting is missing or
		// unreadable.
		int brightnessMode = 0;
		// 获取屏幕亮度模式
		try {
			brightnessMode = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {}
		return brightnessMode;
	}

	public static void setScreenBrightnessMode(ContentResolver resolver,
                                               int brightnessMode) {
		try {
			// 设置屏幕亮度模式
			Settings.System.putInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getScreenBrightness(ContentResolver resolver) {
		// Default 255 is the top of the 0–255 system brightness range.
		int systemBrightness = 255;
		// 获取屏幕亮度
		try {
			systemBrightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {}
		return systemBrightness;
	}

	public static void setScreenBrightness(ContentResolver resolver, int brightness) {
		try {
			// 设置当前设置的屏幕亮度
			int brightnessmode = getScreenBrightnessMode(resolver);
			// In automatic mode the system would keep overriding the written value, so the mode is
			// switched to manual first; a failed mode write is swallowed and the brightness write
			// still runs.
			if (brightnessmode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
				// 先把屏幕亮度模式设为手动
				setScreenBrightnessMode(resolver,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
					brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getVoiceVolume(Context context) {
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The value lies between 0 and getMaxVoiceVolume for the same music stream.
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMaxVoiceVolume(Context context) {
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setVoiceVolume(Context context, int volume) {
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// 设置当前的声音大小
		LogPrinter.logVerbose("SystemSettingUtils", "setVoice currentVolume = "
				+ volume);
		// Flags 0 shows no volume UI and plays no feedback sound.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
				0);
	}

	public static boolean isAutoRotationEnabled(Context context) {
		ContentResolver resolver = context.getContentResolver();
		int autoRotationMode = 0;
		try {
			autoRotationMode = Settings.System.getInt(resolver,
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// The setting is 1 when rotation is on; a missing setting leaves 0 and gives false.
		return autoRotationMode == 1;
	}

}
