/*
 * Builds gdlog records for guard events and writes them to the push log.
 */
package com.sina.push.gd.util;

import android.content.Context;

import com.sina.push.gd.json.PushEventConverter;
import com.sina.push.gd.model.GuardLog;

import org.json.JSONObject;

/**
 * 把守护事件写进 gdlog 日志
 */
public class EventLogger {

    /**
     * 第三方唤起(类型2)：结果码、来源应用的clientId和来源名、入口动作、附加数据
     */
    public static void logThirdCall(Context context, int code, String clientId, String from, String action, JSONObject extra) {
        GuardLog log = new GuardLog();
        log.setType(2);
        log.setResult(code);
        log.setClientId(clientId);
        log.setName(from);
        log.setAction(action);
        // Records our own package, not the caller's.
        log.setPackageName(context.getPackageName());
        log.setExtra(extra);
        JSONObject json = PushEventConverter.INSTANCE.toJsonObject(log);
        // Nothing is written if the conversion returns null.
        if (json != null) {
            com.sina.push.util.PushLogger.getInstance(context).logJson(json);
        }
    }
}
