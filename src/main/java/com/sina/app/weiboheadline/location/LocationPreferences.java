/*
 * Caches up to five LocationPreferences by name in least-recently-used order. Every instance reads
 * and writes the same private "preferenceLocation" SharedPreferences file, so spName only keys the
 * cache.
 */
package com.sina.app.weiboheadline.location;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocationPreferences {
	private final static Map<String, LocationPreferences> instances = Collections.synchronizedMap(
			new LinkedHashMap<String, LocationPreferences>(5, 0.75f, true) {
				private static final long serialVersionUID = -7560320495988525079L;

				@Override
				protected boolean removeEldestEntry(Map.Entry entry) {
					return size() > 5;
				}
			});
	private String spName;
	private Context context;
	private SharedPreferences preferences;
	private LocationPreferences() {

	}
	private LocationPreferences(Context context, String spName) {
		init(context, spName);
	}
	
	/**
	 * An evicted name gets a fresh instance on the next call; it backs onto the same file, so no
	 * data is lost.
	 */
	public synchronized static LocationPreferences getInstance(Context context, String spName) {
		LocationPreferences instance = instances.get(spName);
		if (instance == null) {
			// getInstance always passes the application context, so init keeps it unchanged.
			instances.put(spName, new LocationPreferences(context.getApplicationContext(), spName));
			instance = instances.get(spName);
		}
		return instance;
	}
	
	private void init(Context context, String spName) {
		if (context instanceof Activity
				|| context instanceof Service) {
			this.context = context.getApplicationContext();
		} else {
			this.context = context;
		}
		this.spName = spName;
		this.preferences = this.context.getSharedPreferences("preferenceLocation", Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns a new Editor; changes persist only when the caller commits or applies it.
	 */
	public SharedPreferences.Editor edit() {
		return preferences.edit();
	}
	
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	
	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		
		return preferences.getBoolean(key, defValue);
	}
}
