/*
 * A process-wide singleton that turns lists of strings into mpslog LogEntry records. Each record
 * is handed to LogManager for storage. The helper writers only choose the type and arrange the
 * content fields.
 */
package com.sina.push.utils;

import android.content.Context;

import com.sina.push.model.LogEntry;
import com.sina.push.util.LogManager;
import com.sina.push.util.PushLogger;

/**
 * 旧版推送通道的日志记录：每条记录交给 LogManager 写入 mpslog 日志文件
 */
public class PushLogMgr {

	private static PushLogMgr sInstance;

	private final Context mContext;

	private PushLogMgr(Context context) {
		mContext = context;
	}

	/**
	 * The first context passed is kept for the life of the process; later calls return the same
	 * instance whatever context they pass.
	 */
	public static synchronized PushLogMgr getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushLogMgr(context);
		}
		return sInstance;
	}

	/**
	 * 第一个参数是日志类型，其余的依次作为内容，以逗号分隔
	 */
	public void writeLog(String... args) {
		LogEntry entry = new LogEntry("mpslog", mContext);
		// With no arguments the entry is recorded without type or content.
		if (args.length > 0) {
			entry.put("type", args[0]);
			StringBuilder content = new StringBuilder();
			for (int i = 1; i < args.length; i++) {
				// ("error", "a", "b") gives type error and content "a,b"; a single argument gives
				// empty content.
				content.append(i > 1 ? "," : "").append(args[i]);
			}
			entry.put("content", content.toString());
		}
		LogManager.getInstance(mContext).recordLog(entry);
	}

	/**
	 * 心跳日志
	 */
	public void writeLogHB(String content) {
		writeLog("hb", content);
	}

	public void writeIOExLog(Exception e, String content) {
		// The stack trace becomes the last content field, after content.
		writeLog("error", content, PushLogger.stackTraceToString(e));
	}
}
