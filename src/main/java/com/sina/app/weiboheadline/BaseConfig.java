/*
 * Collects app, screen, network and device facts into static fields that the rest of the app reads
 * directly. init must run before any of those fields are read. It loads package version data, then
 * screen metrics, layout sizes, network type, hardware address, model, user agent and memory
 * class, in that order, because the layout sizes are computed from the screen width. Phone
 * identifiers are read only when initTelephony is called, separately from init. The session fields
 * token, uid and expireTime are not assigned in this class; the login checks at the end only read
 * them.
 */
package com.sina.app.weiboheadline;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.common.bootstrap.AppGlobals;

public class BaseConfig {
    public static int versionCode;
    public static String versionName;
    public static String osVersion;

    public static DisplayMetrics displayMetrics;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Preset image sizes in pixels, filled by initLayoutSizes from screenWidth; they stay zero
     * until init runs.
     */
    public static int cellWidth;
    public static int cellHeight;
    public static int contentWidth;
    public static int contentHeight;
    public static int wideWidth;
    public static int wideHeight;
    public static int smallWidth;
    public static int smallHeight;

    public static int navigationBarHeight;
    public static int statusBarHeight;
    public static boolean hasNavigationBar;

    public static float density;
    public static int densityDpi;


    public static String networkType;
    public static String networkSubtype;
    public static String operatorName;
    public static String macAddress;
    public static String simSerialNumber;
    public static String subscriberId;
    public static String deviceId;

    public static String model;

    public static int memoryClass;

    public static boolean immersiveStickyEnabled;

    public static String tabStyleVersion;

    public static String agency;

    public static String fcode;

    public static String userAgent;

    public static String token;

    public static String uid;

    public static String accessKey;
    /**
     * Token expiry as a wall-clock time in milliseconds, compared with System.currentTimeMillis;
     * at its default of 0 the token counts as expired.
     */
    public static long expireTime;

    /**
     * AppGlobals must already be initialised, because the bar heights in initDisplayMetrics are
     * read through its context.
     */
    public static void init(Context context) {
        loadPackageInfo(context);
        initDeviceProperties(context);
    }

    public static void initTelephony(Context context) {
        readTelephonyInfo(context);
    }

    /**
     * 读取设备属性
     */
    private static void initDeviceProperties(Context context) {
        initDisplayMetrics(context);
        // Must follow initDisplayMetrics, since every preset size is derived from screenWidth.
        initLayoutSizes();
        initNetworkInfo(context);
        initMacAddress(context);
        initModel(context);
        initUserAgent(context);
        initMemoryClass(context);
        osVersion = Build.VERSION.RELEASE;
    }

    /**
     * 获取版本信息
     */
    private static void loadPackageInfo(Context context) {
        // If the package lookup fails, versionName and versionCode keep their previous values,
        // which are null and 0 on the first call.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            BaseConfig.versionName = info.versionName;
            BaseConfig.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }


    /**
     * 读取屏幕度量相关信息
     */
    private static void initDisplayMetrics(Context context) {
        BaseConfig.displayMetrics = context.getResources().getDisplayMetrics();
        BaseConfig.screenWidth = BaseConfig.displayMetrics.widthPixels;
        BaseConfig.screenHeight = BaseConfig.displayMetrics.heightPixels;
        // Keeps screenWidth as the shorter side in either orientation: a 1920x1080 landscape
        // reading gives screenWidth 1080 and screenHeight 1920.
        if (screenWidth > screenHeight) {
            screenWidth = displayMetrics.heightPixels;
            screenHeight = displayMetrics.widthPixels;
        }
        BaseConfig.density = BaseConfig.displayMetrics.density;
        BaseConfig.densityDpi = BaseConfig.displayMetrics.densityDpi;
        // Uses the global context rather than the argument, so AppGlobals.init must already have
        // run.
        navigationBarHeight = DisplayUtils.getNavigationBarHeight(AppGlobals.getContext());
        statusBarHeight = DisplayUtils.getStatusBarHeight(AppGlobals.getContext());
        // A reported height of 10 px or less is treated as having no navigation bar.
        hasNavigationBar = navigationBarHeight > 10;
    }

    /**
     * 计算预设的布局大小
     */
    private static void initLayoutSizes() {
        // Three cells across after 36 dp of spacing: with screenWidth 1080 and dpToPx(36)
        // returning 108, cellWidth is 972 / 3 = 324. The height keeps a 4:3 width-to-height ratio,
        // truncated to an int.
        BaseConfig.cellWidth = (BaseConfig.screenWidth - DisplayUtils.dpToPx(36)) / 3;
        BaseConfig.cellHeight = (int) (BaseConfig.cellWidth / 1.3333334f);

        // Full width minus 13 dp on each side, with the height at a 16:9 ratio.
        BaseConfig.contentWidth = BaseConfig.screenWidth -  DisplayUtils.dpToPx(13 * 2);
        BaseConfig.contentHeight = (int) (BaseConfig.contentWidth / 1.7777778f);

        // Spans two cells plus a 5 dp gap, again at a 4:3 ratio.
        BaseConfig.wideWidth = BaseConfig.cellWidth * 2 + DisplayUtils.dpToPx(1 * 5);
        BaseConfig.wideHeight = (int) (BaseConfig.wideWidth / 1.3333334f);

        BaseConfig.smallWidth = BaseConfig.cellWidth;
        // Two small tiles stack beside one wide tile: the wide height minus a 5 dp gap, halved.
        // This step therefore has to come after wideHeight is set.
        BaseConfig.smallHeight = (wideHeight - DisplayUtils.dpToPx(1 * 5)) / 2;
    }

    /**
     * 读取网络类型
     */
    private static void initNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager, both fields keep their old values. With no active network, both become
        // empty strings.
        if (connectivityManager != null) {
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            networkType = ni == null ? "" : ni.getTypeName();
            networkSubtype = ni == null ? "" : ni.getSubtypeName();
        }
    }

    /**
     * 读取设备MAC地址
     */
    private static void initMacAddress(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            // macAddress stays unchanged when there is no connection info or when any call throws;
            // the error is only logged.
            if (wifiInf != null) {
                BaseConfig.macAddress = wifiInf.getMacAddress();
            }
        } catch (Exception e) {
            LogPrinter.logError("BaseConfig", "获取Mac地址异常", e);
        }
    }

    /**
     * 读取系统分配给应用内存大小
     */
    private static void initMemoryClass(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Per-app heap limit in megabytes, as reported by the system.
        BaseConfig.memoryClass = am.getMemoryClass();
    }


    /**
     * 读取设备型号
     */
    private static void initModel(Context context) {
        BaseConfig.model = Build.MODEL;
    }

    /**
     * 生成并保存UserAgent
     */
    private static void initUserAgent(Context context) {
        BaseConfig.userAgent = CommonUtils.getUserAgent(context);
    }

    /**
     * 读取手机IDs
     */
    private static void readTelephonyInfo(Context context) {
        // Fields are set one at a time. If a call throws, the fields read before it keep their new
        // values and the rest keep their old ones.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            BaseConfig.simSerialNumber = telephonyManager.getSimSerialNumber();
            BaseConfig.subscriberId = telephonyManager.getSubscriberId();
            BaseConfig.deviceId = telephonyManager.getDeviceId();
            BaseConfig.operatorName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            LogPrinter.logError("BaseConfig", "获取IMEI异常", e);
        }
    }

    public static boolean hasToken() {
        return !TextUtils.isEmpty(BaseConfig.token);
    }

    public static boolean isTokenExpired() {
        // Only a time strictly later than expireTime counts as expired; an equal time does not.
        return System.currentTimeMillis() > BaseConfig.expireTime;
    }

    /**
     * 有用户 uid 与 token 即为已登录；token 过期时仍算登录，需要快速登录刷新。
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(BaseConfig.uid) && hasToken();
    }

    /**
     * Depends only on expireTime, not on whether uid or token is present.
     */
    public static boolean needsQuickLogin() {
        return isTokenExpired();
    }

    public static boolean isGuest() {
        return !isLoggedIn();
    }

    /**
     * Gives the same result as isGuest.
     */
    public static boolean isGuestMode() {
        return isGuest();
    }

    public static boolean isTabStyleEnabled() {
        return !TextUtils.isEmpty(BaseConfig.tabStyleVersion);
    }

    public static boolean hasFcode() {
        return !TextUtils.isEmpty(BaseConfig.fcode);
    }

    /**
     * 推送开关请求所用的固定设备号；为空时 PushSettingActivity 用游客 uid。
     */
    public static final String FIXED_DEVICE_ID = "";

    public static boolean useFixedDeviceId() {
        return !TextUtils.isEmpty(FIXED_DEVICE_ID);
    }
}
