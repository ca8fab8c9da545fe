/*
 * Reads package facts about this app and others through PackageManager and ActivityManager. The
 * version name, channel and from-channel values are looked up once through the global context and
 * kept in static fields, so later calls skip the lookup. A lookup that yields null is simply
 * repeated on the next call. The foreground and install checks query the system on every call.
 */
package com.sina.app.weiboheadline.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.bootstrap.AppGlobals;

import java.util.List;

public class AppInfoUtils {
    private static String appVersionName = null;
    private static String deviceId = null;
    private static String fromChannel = null;
    /**
     * 获取应用版本的名称
     *
     * @return String
     */
    public static String getAppVersionName() {
        // The local variable shadows the static field. On NameNotFoundException an empty string is
        // cached, so the lookup is not retried.
        if (appVersionName == null) {
            Context ctx = AppGlobals.getContext().getApplicationContext();
            String appVersionName = "";
            try {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                appVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogPrinter.logError("SdkAppUtils", e.getMessage(), e.getCause());
            }
            AppInfoUtils.appVersionName = appVersionName;
        }
        return AppInfoUtils.appVersionName;
    }

    /**
     * 是否在最前台显示
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        // A process counts only if its name equals the package name, so the app's separately named
        // processes never make this true. Importance must be exactly IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value from ChannelUtils.getChannel, cached after the first non-null result.
     */
    public static String getDeviceId() {
        String deviceId;
        if (AppInfoUtils.deviceId == null) {
            AppInfoUtils.deviceId = ChannelUtils.getChannel(AppGlobals.getContext());
            deviceId = AppInfoUtils.deviceId;
        } else {
            deviceId = AppInfoUtils.deviceId;
        }
        return deviceId;
    }

    /**
     * Any exception, including NameNotFoundException for a missing package, yields false. The
     * fetched PackageInfo is only logged.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            LogPrinter.logInfo("SdkAppUtils", "packageInfo:" + packageInfo);
            return true;
        } catch (Exception e) {
            LogPrinter.logWarn("SdkAppUtils", "判断安装异常了", e);
            return false;
        }
    }

    /**
     * Drops the first character of the meta-data value, so a stored "x123" becomes "123". The
     * value must hold at least one character.
     */
    public static String getFromChannel() {
        String fromChannel;
        if (AppInfoUtils.fromChannel == null) {
            AppInfoUtils.fromChannel = getMetaDataString(AppGlobals.getContext(), "SINA_HEADLINE_FROM");
            AppInfoUtils.fromChannel = AppInfoUtils.fromChannel.substring(1);
            fromChannel = AppInfoUtils.fromChannel;
        } else {
            fromChannel = AppInfoUtils.fromChannel;
        }
        return fromChannel;
    }

    /**
     * 获取meta-data中的字符串
     *
     * @param context Context
     * @param key     String
     * @return String
     */
    public static String getMetaDataString(Context context, String key) {
        // Returns null when the package is not found or the key is absent. Bundle.getString also
        // returns null when the stored value is not a String.
        String metaValue = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaValue = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogPrinter.logError("SdkAppUtils", e.getMessage(), e.getCause());
        }
        return metaValue;
    }
}
