/*
 * Builds the content URIs that name each entry in the push data center, all under the authority
 * "<package name>.push.datacenter". Two of the getters are aliases: the app id shares the device
 * id's URI and the gdid shares the primary token's URI, so each pair reads and writes the same
 * stored value.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.net.Uri;

/**
 * 推送数据中心里各项数据的地址。appid 就是 init 时传入、以 setDeviceId 存下的那个ID；gdid 存在主通道的token下
 */
public class DataCenter {

	private static Uri build(Context context, String path) {
		return Uri.parse("content://" + context.getPackageName() + ".push.datacenter/" + path);
	}

	public static Uri getDeviceIdUri(Context context) {
		return build(context, "device_id");
	}

	public static Uri getPrimaryTokenUri(Context context) {
		return build(context, "token/primary");
	}

	public static Uri getSecondaryTokenUri(Context context) {
		return build(context, "token/secondary");
	}

	public static Uri getAppId(Context context) {
		return getDeviceIdUri(context);
	}

	public static Uri getGdid(Context context) {
		return getPrimaryTokenUri(context);
	}
}
