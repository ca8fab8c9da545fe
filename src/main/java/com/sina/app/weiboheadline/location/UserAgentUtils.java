/*
 * Builds the user-agent string sent in location requests. It takes the form
 * manufacturer-model__weibo__version__android__android plus the release.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.os.Build;

import com.sina.app.weiboheadline.log.LogPrinter;

/**
 * User_Agent参数生成工具
 */
public class UserAgentUtils {
	/**
	 * 生成UserAgent参数
	 */
	public static String buildUserAgent(Context context) {
		StringBuilder builder = new StringBuilder();
		//设备制造商-设备型号
		builder.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
		builder.append("__");
		//weibo
		builder.append("weibo");
		builder.append("__");
		//客户端版本
		try {
			// Whitespace runs become one underscore: "5.1  beta" gives "5.1_beta". If the version
			// lookup throws, "unknown" is used instead.
			builder.append(Utils.getVersion(context).replaceAll("\\s+", "_"));
		} catch (Exception e) {
			LogPrinter.logError("RequestParamUtils", "捕获异常", e);
			builder.append("unknown");
		}
		builder.append("__");

		//平台android
		builder.append("android");
		builder.append("__");
		//android系统平台Build.VERSION.RELEASE
		builder.append("android").append(Build.VERSION.RELEASE);
		// For maker "m", model "x1", version "5.1" and release "9" the result is
		// "m-x1__weibo__5.1__android__android9".
		return builder.toString();
	}
}
