/*
 * Tracks the current network type in a shared static field and in PushPreference, and prepares a
 * proxy authorization header before HTTP requests. prepare refreshes the type first, then rebuilds
 * or clears the header from the proxy setting.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.sina.push.util.PushPreference;

/**
 * 当前网络类型，以及HTTP请求前准备好的代理认证头
 */
public class NetworkMonitor {

	/**
	 * 序号即写入网络状态文件的值：MOBILE 0，WIFI 1
	 */
	public enum NetworkType {
		/**
		 * UNKNOW has ordinal 2; it stands for no connected network.
		 */
		MOBILE, WIFI, UNKNOW
	}

	/**
	 * volatile so that a type written by one thread is seen by the others.
	 */
	public static volatile NetworkType networkType = NetworkType.UNKNOW;

	public static volatile String proxyAuthorization = null;

	@SuppressWarnings("deprecation")
	public static NetworkType getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that is present but not connected also counts as UNKNOW.
		if (info == null || !info.isConnected()) {
			return NetworkType.UNKNOW;
		}
		// Every connected type other than Wi-Fi is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
	}

	/**
	 * 登录时上报的网络类型
	 */
	public static int getNetStatus(Context context) {
		// Example: Wi-Fi gives 1, mobile gives 0 and no connection gives 2.
		return getNetworkType(context).ordinal();
	}

	/**
	 * 网络变化时记下新的网络类型，供各进程读取
	 */
	public static void updateNetworkState(Context context) {
		networkType = getNetworkType(context);
		PushPreference.getInstance(context).setNetworkType(networkType);
	}

	/**
	 * 发HTTP请求前调用：刷新网络类型；代理模式下用免流量代理的用户名生成代理认证头
	 */
	public static void prepare(Context context) {
		updateNetworkState(context);
		PushPreference preference = PushPreference.getInstance(context);
		String username = preference.isProxy() ? preference.getSocks5Username() : null;
		// When proxy mode is off, or the username is empty, the header is cleared rather than left
		// from an earlier call.
		if (TextUtils.isEmpty(username)) {
			proxyAuthorization = null;
		} else {
			// Basic credentials with an empty password: username "u" encodes "u:". NO_WRAP keeps
			// the header on one line, and getBytes uses the platform default charset.
			proxyAuthorization = "Basic " + Base64.encodeToString((username + ":").getBytes(), Base64.NO_WRAP);
		}
	}
}
