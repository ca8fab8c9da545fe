/*
 * Classifies the device's current connection as none, mobile or Wi-Fi from the active NetworkInfo
 * that ConnectivityManager reports.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Timer;

public final class NetUtils {
  
    private static String MULTIPART_BOUNDARY = "---------7d4a6d158c9";
    private static String MULTIPART_CONTENT_TYPE = "multipart/form-data";
    private static int CONNECT_TIMEOUT = 30 * 1000;
    private static int READ_TIMEOUT = 60 * 1000;
    private static int BUFFER_SIZE = 1024;

    private static boolean enabled = false;
    private static Timer timer = new Timer(true);
  	static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
  	
  	public enum NetworkState{
  	   NOTHING, MOBILE, WIFI
  	}
  	
  	public static NetworkState getNetworkState(Context context)   
	{  
		// Needs a Context that can reach the connectivity system service; a null context throws
		// before the try block is reached.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = null;
		try {
			activeNetInfo = connectivity.getActiveNetworkInfo();
		} catch (NullPointerException e) {
			// treated as no network
		}  
  
		// A null or unavailable active network gives NOTHING; any available type other than
		// TYPE_MOBILE, such as Ethernet, is reported as WIFI.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {  
			if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE){  
				return NetworkState.MOBILE;
			}else{
				return NetworkState.WIFI;
			}
		}else{  
			return NetworkState.NOTHING;
		}  
   }
    
}
