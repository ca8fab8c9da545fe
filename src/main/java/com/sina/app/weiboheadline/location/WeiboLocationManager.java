/*
 * Coordinates positioning for the app as a singleton. addListener registers a callback, calls its
 * onStart once and starts cell positioning. onPositionResult decides whether to notify listeners,
 * depending on whether the other fixer is still running. notifyListeners saves any useful fix to
 * preferences, posts onLocation to every callback and clears the list, so each registration gets
 * one delivery. When GPS gives a useful fix and cell parameters were saved, both are sent to the
 * server for a further result.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 微博地理定位管理类
 */
public class WeiboLocationManager {
	private static WeiboLocationManager instance = null;
	private Context context = null;
	//地理位置监听器
	private ArrayList<LocationCallback> listeners = new ArrayList<LocationCallback>();

	private CellPositionFixer cellPositioner;
	private GpsPositionFixer gpsPositioner;
	/**
	 * Cell parameters kept from onPositionResult until a GPS result sends them, after which they
	 * are reset to null.
	 */
	private LocationRequestParams lastRequestParams;
	private LocationPreferences preferences;
	private volatile double lastLatitude;  //坐标纬度
	private volatile double lastLongitude; //坐标经度
	private volatile boolean lastOffset;  //是否偏移
	private volatile long lastTimestamp;  //上次成功定位时间点
	
	private WeiboLocationManager(Context context) {
		this.context = context.getApplicationContext();
		this.cellPositioner = new CellPositionFixer(this.context);
		this.gpsPositioner = new GpsPositionFixer(this.context);
		
		preferences = LocationPreferences.getInstance(this.context, "spName");
		try {
			// A missing key reads as "-1", so -1 coordinates and timestamp mean no saved fix. A
			// parse failure resets all four fields to the same defaults.
			lastLatitude = Double.valueOf(preferences.getString("lastLatitiue", "-1"));
			lastLongitude = Double.valueOf(preferences.getString("lastLongtitude", "-1"));
			lastOffset = preferences.getBoolean("lastOffset", false);
			lastTimestamp = preferences.getLong("lastTimeStamp", -1);
		} catch (Exception e) {
			lastLatitude = -1;
			lastLongitude = -1;
			lastOffset = false;
			lastTimestamp = -1;
		}
	}
	
	/**
	 * The context is used only by the first call; later calls return the existing instance.
	 */
	public static synchronized WeiboLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeiboLocationManager(context);
		}
		return instance;
	}

	
	/**
	 * 添加监听器，此方法中开启基站定位
	 */
	public synchronized void addListener(LocationCallback locationCallback) {
		// Null is ignored. A repeat registration neither re-adds nor repeats onStart, but it still
		// calls cellPositioner.start, which is a no-op while running.
		if (locationCallback != null) {
			if (!listeners.contains(locationCallback)) {
				listeners.add(locationCallback);
				locationCallback.onStart();
			}
			cellPositioner.start();
		}
	}
	
	/**
	 * 定位结束回调
	 * @param positionType 1:基站定位；2:GPS定位
	 */
	public synchronized void onPositionResult(int positionType, WeiboLocation weiboLocation) {
		if (positionType == 1) {
			LogPrinter.logInfo("WeiboLocationManager", "基站定位结束");
			//基站定位结束
			if (gpsPositioner.isStopped()) {
				notifyListeners(weiboLocation);//通知监听器
			} else {
				if (isUseful(weiboLocation)) {	
					notifyListeners(weiboLocation);//通知监听器
				}
				//把基站定位的请求参数存储
				lastRequestParams = cellPositioner.getRequestParams();
			}
			cellPositioner.stop();
		} else if (positionType == 2) {
			LogPrinter.logInfo("WeiboLocationManager", "GPS定位结束");
			//GPS定位结束
			if (cellPositioner.isStopped()) {		
			    notifyListeners(weiboLocation);//通知监听器
			} else {
				if (isUseful(weiboLocation)) {					
					// The cell fixer is still running here, so this may be null if its parameters
					// have not arrived yet.
					lastRequestParams = cellPositioner.getRequestParams();
					notifyListeners(weiboLocation);//通知监听器
				}
			}
			// Only a useful GPS fix with saved cell parameters triggers the combined server
			// request. Its reply is delivered through notifyListeners as well.
			if (isUseful(weiboLocation)) {
				if (lastRequestParams != null) {
					lastRequestParams.setLocation(gpsPositioner.getLastLocation());
					requestServerLocation(lastRequestParams);
				}
			}
            gpsPositioner.stop();//停止gps定位
            lastRequestParams = null;
		}
	}

	/** 移除监听器和定位任务 */
	public synchronized void removeListener(LocationCallback locationCallback) {
		listeners.remove(locationCallback);
		// Removing the last listener stops both fixers. Removing an unknown callback changes
		// nothing else.
		if (listeners.size() == 0) {			
			cellPositioner.stop();
			gpsPositioner.stop();
		}
	}
	
	/** 通知所有监听器 */
	private void notifyListeners(WeiboLocation weiboLocation) {
		LogPrinter.logWarn("WeiboLocationManager", "notifyListeners ; weiboLocation :" + weiboLocation);
		// Only useful locations are persisted, but listeners are notified even for null.
		if (weiboLocation != null && weiboLocation.isUseful()) {
			// The stored timestamp is the time of notification, not the time of the fix.
			lastTimestamp = System.currentTimeMillis();
			lastLatitude = weiboLocation.getLatitude();
			lastLongitude = weiboLocation.getLongitude();
			lastOffset = weiboLocation.isOffset();
			//存储地理位置作为上次的成功定位的位置
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("lastTimeStamp", lastTimestamp);
			editor.putBoolean("lastOffset", lastOffset);
			editor.putString("lastLatitiue", String.valueOf(lastLatitude));
			editor.putString("lastLongtitude", String.valueOf(lastLongitude));
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
		for (final LocationCallback listener : listeners) {
			//通知监听器定位结束
			listener.getHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onLocation(weiboLocation);
				}
			});
		}
		// Clearing means every listener receives at most one result per registration and must
		// register again for the next one.
		listeners.clear();
	}
	
	private boolean isUseful(WeiboLocation location) {
		return location != null && location.isUseful();
	}
	
	/**
	 * 向服务器发送定位数据 获取坐标
	 */
	private void requestServerLocation(LocationRequestParams requestParams) {
		HttpSuccessListener successListener = new HttpSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				parseResponse((JSONObject)result);
			}

			public void parseResponse(JSONObject json) {
				if (!TextUtils.isEmpty(json.toString())) {
					try {
						int status = json.optInt("status");
						// Only status 1 is handled. This result carries coordinates and the offset
						// flag but no location info string.
						if (status == 1) {
							JSONObject data = json.optJSONObject("data");
							JSONObject location = data.optJSONObject("location");
							if (location != null) {
								LogPrinter.logInfo("WeiboLocationManager", "从服务器获取到的坐标结果:"
										+ location.toString());
								double lat = location.optDouble("latitude");
								double lon = location.optDouble("longitude");
								WeiboLocation weiboLocation = new WeiboLocation();
								weiboLocation.setLatitude(lat);
								weiboLocation.setLongitude(lon);
								weiboLocation.setOffset(false);
								notifyListeners(weiboLocation);
							}
						}
					} catch (Exception e) {
						LogPrinter.logError("WeiboLocationManager", "异常", e);
					}
				}
			}
		};
		
		LocationRequestFromSina requestFromSina = new LocationRequestFromSina(context, BaseConfig.uid);
		requestFromSina.requestLocation(requestParams, successListener);
	}
}
