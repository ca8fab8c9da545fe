/*
 * Collects the fields of one log record in insertion order and turns them into a JSON object. The
 * type is written under "act", and "pkg" and "time" are added first at construction.
 */
package com.sina.push.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条待写入日志文件的记录；type(mpslog、gdlog)作为 "act" 写出，上传时按它分组
 */
public class LogEntry {

	private final String type;

	/**
	 * A LinkedHashMap keeps insertion order, so pkg and time come first in the JSON.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public LogEntry(String type, Context context) {
		this.type = type;
		values.put("pkg", context.getPackageName());
		// The timestamp is taken when the entry is created, not when it is written out.
		values.put("time", System.currentTimeMillis());
	}

	public String getType() {
		return type;
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Null is ignored. Keys already present, including pkg and time, are overwritten by same-named
	 * keys from the JSON.
	 */
	public void put(JSONObject json) {
		if (json == null) {
			return;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			values.put(key, json.opt(key));
		}
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// "act" is put first, so a stored value named "act" would replace the type in the output.
		json.put("act", type);
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json;
	}

	@Override
	public String toString() {
		return "LogEntry:[act=" + type + "," + values + "]";
	}
}
