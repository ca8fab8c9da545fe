/*
 * A static logging facade. Each level prefixes the text with the tag in brackets when a tag is
 * set, then passes it to the dornerix.Logger method of the same level. The extra names map onto
 * those levels.
 */
package com.sina.push.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 推送SDK的日志，输出交给 dornerix.Logger；多了设备标签(setTag)和 verbose、notice、exception 几种写法
 */
public class Logger extends dornerix.Logger {

	private static String tag = "";

	public static void setTag(String newTag) {
		// A null tag is stored as empty, which turns the prefix off.
		tag = newTag == null ? "" : newTag;
	}

	private static CharSequence tagged(CharSequence text) {
		// Empty text goes out without a prefix, so no line holding only the tag is logged.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(tag)) {
			return text;
		}
		return "[" + tag + "] " + text;
	}

	public static void debug(CharSequence text) {
		dornerix.Logger.debug(tagged(text));
	}

	public static void info(CharSequence text) {
		dornerix.Logger.info(tagged(text));
	}

	public static void warn(CharSequence text) {
		dornerix.Logger.warn(tagged(text));
	}

	public static void error(CharSequence text) {
		dornerix.Logger.error(tagged(text));
	}

	public static void error(CharSequence text, Throwable tr) {
		dornerix.Logger.error(tagged(text), tr);
	}

	public static void info(CharSequence text, Throwable tr) {
		// The stack trace is appended after a newline and logged at info level, whereas error
		// passes the Throwable through.
		info(text + "\n" + getStackTraceString(tr));
	}

	public static void verbose(CharSequence text) {
		// verbose and log go to debug, notice goes to info, and exception and logException go to
		// error.
		debug(text);
	}

	public static void log(CharSequence text) {
		debug(text);
	}

	public static void notice(CharSequence text) {
		info(text);
	}

	public static void exception(CharSequence text, Throwable tr) {
		error(text, tr);
	}

	public static void logException(CharSequence text, Throwable tr) {
		error(text, tr);
	}

	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}
}
