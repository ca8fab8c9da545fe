/*
 * Adds warning as another name for warn.
 */
package com.sina.push.utils;

/**
 * 旧版推送代码的日志名，与 com.sina.push.util.Logger 是同一个日志
 */
public class LogUtil extends com.sina.push.util.Logger {

	public static void warning(CharSequence text) {
		warn(text);
	}
}
