/*
 * Stores data center strings in one SharedPreferences file, keyed by the full URI string that
 * DataCenter builds.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * 按 DataCenter 的地址存取数据；各进程共用一个多进程SharedPreferences
 */
public class DataCenterStore {

	private final SharedPreferences prefs;

	public DataCenterStore(Context context) {
		prefs = context.getSharedPreferences("sina_push_datacenter", Context.MODE_MULTI_PROCESS);
	}

	/**
	 * 没有存过或地址为null时返回null
	 */
	public String get(Uri uri) {
		if (uri == null) {
			return null;
		}
		return prefs.getString(uri.toString(), null);
	}

	public void put(Uri uri, String value) {
		if (uri == null) {
			return;
		}
		// commit() writes synchronously on the calling thread and its boolean result is dropped; a
		// null value is passed straight to putString.
		prefs.edit().putString(uri.toString(), value).commit();
	}
}
