/*
 * Attaches an expanded RemoteViews layout to a Notification by writing its bigContentView field
 * through reflection, returning whether the write happened. Failures are logged and reported as
 * false instead of thrown.
 */
package com.sina.push.util;

import android.app.Notification;
import android.os.Build;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

public class NotificationUtils {
	private static final String TAG = NotificationUtils.class.getSimpleName();

	/**
	 * 通过反射给Notification设置“bigContentView”
	 */
	public static final boolean setBigContentView(Notification notification,
			RemoteViews remoteView) {

		boolean isTrue = false;
		// Below API 16 (JELLY_BEAN) nothing is attempted and false is returned.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Logger.warn("bigContentView is not allowed to be set in current SDK");
			return false;
		}
		try {
			// getDeclaredField looks only at the runtime class itself, so for a Notification
			// subclass it throws NoSuchFieldException and the result is false.
			Field bigContentViewField = notification.getClass().getDeclaredField(
					"bigContentView");
			bigContentViewField.setAccessible(true);
			// Class.toString gives e.g. "class android.widget.RemoteViews"; a field of any other
			// type is left untouched and false is returned.
			if (bigContentViewField.getType().toString()
					.endsWith("RemoteViews")) {
				bigContentViewField.set(notification, remoteView);
				isTrue = true;
			}
		} catch (NoSuchFieldException e) {
			Logger.logException( "Catch NoSuchFieldException when setBigContentView", e);
		} catch (IllegalArgumentException e) {
			Logger.logException(
					"Catch IllegalArgumentException when setBigContentView", e);
		} catch (IllegalAccessException e) {
			Logger.logException(
					"Catch IllegalAccessException when setBigContentView", e);
		} catch (Exception e) {
			Logger.logException( "Catch Exception when setBigContentView", e);
		}
		return isTrue;
	}
}
