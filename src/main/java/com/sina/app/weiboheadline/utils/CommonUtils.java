package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.login.TokenStore;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.widget.ToastHelper;
import com.sina.common.bootstrap.AppGlobals;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用的工具
 */
public class CommonUtils {

    /**
     * 空方法，不做任何操作
     */
    public static void noOp(String request_body) {
    }

    public static float measureTextWidth(float textSize, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        return paint.measureText(text);
    }

    /**
     * 显示一个Toast
     */
    public static void showToast(String msg) {
        ToastHelper.getInstance().showToast(msg);
    }

    /**
     * 获取UserAgent
     */
    private static String userAgent = "android";

    public static String getUserAgent(Context context) {
        try {
            if (TextUtils.equals(userAgent, "android")) {
                WebView mWebView = new WebView(context);
                WebSettings webSettings = mWebView.getSettings();
                userAgent = webSettings.getUserAgentString();
            }
        } catch (Throwable ex) {
            LogPrinter.logDebug("SdkCommonUtils", "获取userAgent异常", ex);
        }
        return userAgent;
    }

    /**
     * 修复InputMethodManager持有View导致的内存泄漏：
     * 将mCurRootView、mServedView、mNextServedView中属于该context的View置空，
     * 遇到属于其他context的View时停止处理
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj_get = f.get(imm);
                if (obj_get == null) {
                    continue;
                }
                if (obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() != destContext) {
                        LogPrinter.logVerbose("fixInputMethodManagerLeak", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + v_get.getContext() + " dest_context=" + destContext);
                        return;
                    }
                    f.set(imm, null);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 设置或清除屏幕常亮标记
     */
    public static void setWindowSecure(Activity activity, boolean isSecure) {
        if (activity == null) {
            return;
        }
        if (isSecure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 根据设置开关，启动Pushservice
     */
    public static void startPushServiceIfNeeded() {
        int pushMode = (Integer) SettingsUtils.getSettingsPrefs().pushMode.getValue();
        Boolean pushSetting = (Boolean) SettingsUtils.getSettingsPrefs().pushSetting.getValue();
        Boolean syncSetting = (Boolean) SettingsUtils.getSettingsPrefs().syncSetting.getValue();
        if (pushMode != 2 && (pushSetting || syncSetting)) {
            Intent pushIntent = new Intent();
            pushIntent.setClassName(AppGlobals.getContext(), "com.sina.app.weiboheadline.services.PushService");
            pushIntent.putExtra("TAG", 100);
            AppGlobals.getContext().startService(pushIntent);
        }
    }

    /**
     * 是否已安装指定客户端，且版本号高于935
     */
    public static boolean isMainClientSupported(Context context) {
        boolean supported = false;
        try {
            PackageInfo clientInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            if (clientInfo != null) {
                supported = clientInfo.versionCode > 935;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return supported;
    }

    /**
     * 重置sessions
     *
     * @param context Context
     */
    public static void resetSession(Context context) {
        BaseConfig.sessionToken = null;
        BaseConfig.sessionUser = null;
        BaseConfig.sessionExpireTime = 0;
        TokenStore.clearToken(context);

    }

    /**
     * 获取本地IP
     *
     * @return String
     */
    public static String getLocalIpAddress() {
        try {
            if (NetworkUtils.isWifiConnected(AppGlobals.getContext())) {
                WifiManager wifiManager = (WifiManager) AppGlobals.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int i = wifiInfo.getIpAddress();
                String ip = intToIpString(i);
                LogPrinter.logVerbose("ipwifi", ip);
                return ip;
            } else {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        //排除loopback类型地址
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }

                }
            }
        } catch (SocketException e) {
            LogPrinter.logError("WifiPreference IpAddress", e.toString());
        }
        return null;
    }

    private static String intToIpString(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty2(object);
    }

    public static boolean isEmpty2(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Uri) {
            return object.toString().length() == 0;
        } else if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        } else if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map) object).isEmpty();
        } else {
            Class clz = object.getClass();
            if (clz.isArray()) {
                return Array.getLength(object) == 0;
            }
        }
        return false;
    }

    public static SchemeMap parseScheme(String scheme) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // 没有"?"时整个字符串都按参数解析
            scheme = scheme.substring(scheme.indexOf("?") + 1);
            String[] schemes = scheme.split("&");
            for (int i = 0; i < schemes.length; i++) {
                String[] mapping = schemes[i].split("=");
                if (mapping.length == 2) {
                    params.put(URLDecoder.decode(mapping[0], "utf-8"), URLDecoder.decode(mapping[1], "utf-8"));
                }
            }

            return new SchemeMap(params);
        } catch (Exception ex) {
            LogPrinter.logError("SdkCommonUtils", "scheme解析异常", ex);
        }

        return null;
    }
}
