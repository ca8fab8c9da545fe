/*
 * Static helpers for the push SDK: string forms of arrays and lists, explicit service intents,
 * byte-to-int conversion and hex dumps. They also cover bitmap caching, form and query encoding,
 * device and app identifiers, checks on the host app and the network, and stream and file-size
 * reading. The bitmap cache is the only shared state. Identifier helpers return an empty string
 * rather than null when a value cannot be read.
 */
package com.sina.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;

import com.sina.push.MPSConsts;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.service.SinaPushService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * 推送SDK的工具方法
 */
public class PushUtils {

	/**
	 * LruCache counts each entry as 1 by default, so this keeps at most 8 bitmaps and evicts the
	 * least recently used one on the ninth put.
	 */
	private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(8);

	/**
	 * {"a","b"} gives "[a,b]", an empty array gives "[]", and a null element is written as null.
	 */
	public static String arrayToString(String[] array) {
		if (array == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.append(array[i]);
		}
		return builder.append("]").toString();
	}

	public static String listToString(List<String> list) {
		if (list == null) {
			return "null";
		}
		return arrayToString(list.toArray(new String[list.size()]));
	}

	/**
	 * 把隐式的service intent变成本应用内的显式intent：先找本包里声明了该action的service，找不到时交给SinaPushService
	 */
	public static Intent toExplicitIntent(Context context, Intent intent) {
		Intent explicit = new Intent(intent);
		// Only a match declared in this package is taken, so the returned intent always names a
		// class in this package.
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services != null) {
			for (ResolveInfo info : services) {
				if (info.serviceInfo != null && context.getPackageName().equals(info.serviceInfo.packageName)) {
					explicit.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
					return explicit;
				}
			}
		}
		// Fallback when no service in this package matched, including when the list is null.
		explicit.setClassName(context.getPackageName(), SinaPushService.class.getName());
		return explicit;
	}

	/**
	 * 大端无符号整数，如 {0x12, 0x0C} 为 4620
	 */
	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			// Masking with 0xFF stops sign extension, so byte 0xFF adds 255 rather than -1. With
			// more than 4 bytes the earliest are shifted out, and only the last 4 count.
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	public static void cacheBitmap(String url, Bitmap bitmap) {
		// LruCache throws on null keys or values, so those calls are skipped here; an empty url is
		// skipped too.
		if (!TextUtils.isEmpty(url) && bitmap != null) {
			bitmapCache.put(url, bitmap);
		}
	}

	public static void dumpBytes(String tag, byte[] bytes) {
		if (bytes == null) {
			Logger.verbose(tag + ": null");
			return;
		}
		StringBuilder builder = new StringBuilder(bytes.length * 3);
		for (byte b : bytes) {
			// {0x0A, -1} gives "0A FF"; trim removes the trailing space.
			builder.append(String.format("%02X ", b & 0xFF));
		}
		Logger.verbose(tag + ": " + builder.toString().trim());
	}

	/**
	 * multipart表单中的文本字段，字段之间用分隔行隔开；byte[]字段由调用方另外写入
	 */
	public static String encodeMultipartBody(Bundle params, String boundary) {
		StringBuilder builder = new StringBuilder();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			// byte[] and null values are skipped, and fields follow keySet order, which Bundle
			// does not fix.
			if (value == null || value instanceof byte[]) {
				continue;
			}
			// The boundary line goes only between fields, never before the first or after the
			// last.
			if (builder.length() > 0) {
				builder.append("\r\n--").append(boundary).append("\r\n");
			}
			builder.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
			builder.append(value);
		}
		return builder.toString();
	}

	public static String encodeUrlParams(Bundle params) {
		StringBuilder builder = new StringBuilder();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value == null) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append("&");
			}
			try {
				// Key and value are both form-encoded, so a space becomes + and & becomes %26; key
				// "a b" with value 1 gives a+b=1.
				builder.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				builder.append(key).append("=").append(value);
			}
		}
		return builder.toString();
	}

	/**
	 * 设备序列号(aid)：系统的ANDROID_ID
	 */
	public static String getAid(Context context) {
		String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Missing setting gives an empty string.
		return aid == null ? "" : aid;
	}

	/**
	 * SDK自身的来源标识：宿主应用的版本号
	 */
	public static String getFrom(Context context) {
		try {
			// Any failure, including a package that is not found, gives an empty string.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLang(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale == null ? Locale.getDefault().toString() : locale.toString();
	}

	/**
	 * 设备的MAC地址(注册gdid时作为mac上报)，取不到时为空串
	 */
	public static String getSocketAction(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			// A null manager, connection info or address each give an empty string, and the catch
			// covers failures from the system service.
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 宿主应用自带设备ID库(com.sina.deviceidjnisdk)时为true
	 */
	public static boolean isHostApp(Context context) {
		try {
			// initialize=false only checks that the class can be loaded, without running its
			// static initializers; catching Throwable makes a linkage error count as absent.
			Class.forName("com.sina.deviceidjnisdk.DeviceId", false, context.getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 本应用是否声明了 <package>.userlog 日志provider
	 */
	public static boolean isProviderAvailable(Context context) {
		// A null result means no provider with the authority <package>.userlog is declared.
		return context.getPackageManager().resolveContentProvider(context.getPackageName() + ".userlog", 0) != null;
	}

	/**
	 * wesync通道(appid 1004)只透传aid，不注册gdid
	 */
	public static boolean isTransferMode(Context context) {
		// Putting the constant first makes a null stored app id return false.
		return MPSConsts.WESYNC_APPID.equals(PushPreference.getInstance(context).getAppId());
	}

	/**
	 * 推送关闭时不注册gdid
	 */
	public static boolean shouldSkipRegister(Context context) {
		return !PushPreference.getInstance(context).isPushEnabled();
	}

	/**
	 * 移动网络走APN代理时域名解析不可用，改用直连IP
	 */
	@SuppressWarnings("deprecation")
	public static boolean useDirectIp(Context context) {
		// Needs both a mobile network and a non-empty default proxy host; any other network type
		// returns false.
		return NetworkMonitor.getNetworkType(context) == NetworkMonitor.NetworkType.MOBILE
				&& !TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
	}

	public static String readString(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads to the end of the stream but does not close it; closing is left to the caller.
		while ((len = stream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Decodes as UTF-8 whatever encoding the stream used.
		return out.toString("UTF-8");
	}

	public static long getFileSize(File file) {
		// A null or missing file counts as 0.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a directory that cannot be read, which adds nothing; nested
		// directories are summed recursively.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}
