/*
 * Tracks whether GPS positioning is stopped and keeps the last GPS Location. stop() flips the flag
 * under a lock and then, outside the lock, sends message 3 to the handler if one is set.
 * WeiboLocationManager uses isStopped to choose how results are delivered, and getLastLocation to
 * attach a GPS fix to a server request.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

/**
 * GPS定位器
 */
public class GpsPositionFixer {
	private final String logTag = "GPSPositionFixed";
	private Context context;
	private LocationManager locationManager = null;
	private Object lock = new Object();
	private Handler handler;
	/**
	 * Starts as true, so a fixer that was never started reports itself as stopped.
	 */
	private boolean stopped = true;
	private LocationListener locationListener = null;
	private GpsStatus.Listener gpsStatusListener = null;
	/**
	 * Begins as an empty Location for the GPS provider, not null.
	 */
	private Location lastLocation = new Location(LocationManager.GPS_PROVIDER);
	private float lastAccuracy = 0;
	
	public GpsPositionFixer(Context context) {
		this.context = context;
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/** 是否停止了定位 */
	public boolean isStopped() {
		return stopped;
	}
	
	/** 停止GPS定位 */
	public void stop() {
		synchronized (lock) {
			// Only the first stop after a start goes on to message the handler. The flag is
			// checked and set under the lock so two concurrent stops cannot both pass.
			if (stopped) {
				return;
			}
			stopped = true;
		}
		
		if (handler != null) {
			handler.sendEmptyMessage(3);
		}
	}
	
	/** 获取上次定位成功的位置信息 */
	public Location getLastLocation() {
		return lastLocation;
	}
}
