/*
 * Location helpers: a factory for a single-thread pool that releases its thread when idle, an
 * empty logging hook, and a lookup of the app's version name.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Utils {
	
	public static ThreadPoolExecutor createSingleThreadExecutor(int timeout){
		ThreadPoolExecutor pool = new ThreadPoolExecutor(
				1,
				1, 
				timeout,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>()
			);
		// The single core thread exits after the given number of idle seconds. The queue is
		// unbounded, so extra tasks wait instead of being rejected.
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
	
	public static void loge(Exception e){
	}
	
	public static String getVersion(Context ctx) throws PackageManager.NameNotFoundException{
		PackageManager pm = ctx.getPackageManager();
		PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
		if(info == null){
			return null;
		}
		return info.versionName;
	}
}
