/*
 * Process-wide singleton that turns log events into LogEntry records and hands each to
 * LogManager.recordLog. Content, duration and error events are tagged "mpslog" and JSON payloads
 * "gdlog"; every call builds a fresh entry from the stored Context. stackTraceToString converts a
 * Throwable to text for error entries and can also be called on its own.
 */
package com.sina.push.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;

import com.sina.push.model.LogEntry;

public class PushLogger {
    private static PushLogger _instance;
    private Context mContext;

    private PushLogger(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized so concurrent first calls create one instance; the Context of the first call is
     * kept and later arguments are ignored.
     */
    public static synchronized PushLogger getInstance(Context context) {
        if (_instance == null) {
            _instance = new PushLogger(context);
        }
        return _instance;
    }

    public void logContent(String content) {
        LogEntry le = new LogEntry("mpslog", mContext);
        le.put("content", content);
        LogManager.getInstance(mContext).recordLog(le);
    }

    public void logDuration(String duration_type, long duration, String content) {
    	
        LogEntry le = new LogEntry("mpslog", mContext);
        le.put("type", "duration");
        le.put("duration_type", duration_type);
        // Duration and content are joined with no separator, e.g. 1200 and "ms" give "1200ms".
        le.put("duration", String.valueOf(duration) + content);
        LogManager.getInstance(mContext).recordLog(le);
    }

    public void logError(Throwable t) {
    	
        LogEntry le = new LogEntry("mpslog", mContext);
        le.put("type", "error");
        le.put("content", stackTraceToString(t));
        LogManager.getInstance(mContext).recordLog(le);
    }

    public void logJson(JSONObject json) {
        LogEntry le = new LogEntry("gdlog", mContext);
        // The whole JSON object is passed to put rather than stored under one key.
        le.put(json);
        LogManager.getInstance(mContext).recordLog(le);
    }

    /**
     * 将exception对象转换成字符串，用于记录日志
     */
    public static String stackTraceToString(Throwable t) {
        // A null throwable gives an empty string instead of an exception.
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);

            // printStackTrace writes the trace, including the "Caused by" sections a Throwable
            // prints itself, into the in-memory stream.
            t.printStackTrace(ps);
            byte[] data = baos.toByteArray();

            Throwable cause = t.getCause();
            while (cause != null) {
                cause.printStackTrace(ps);
                cause = cause.getCause();
            }

            // The bytes are decoded in the default charset and a tab is appended after the trace
            // as a separator.
            sb.append(new String(data)).append("\t");

        } catch (Exception e) {
        	
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }
        // If building the text threw, sb is still empty and an empty string is returned.
        return sb.toString();
    }
}
