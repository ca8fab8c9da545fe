/*
 * Holds process-wide mutable flags about how the app is running, the broadcast action strings for
 * background, foreground and unregister events, and the ServerUrlManager instance, all as public
 * statics read and written directly. toggleTestServer inverts isTestServer, saves the new value
 * through PrefsProjectTest with commit, and shows a toast naming the new target.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;

import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.common.R;

/**
 * 应用的运行状态
 */
public class AppState {

    // / 是否是debug模式
    public static boolean isDebug = false;
    // 是否第一次启动
    public static boolean isFirstLaunch = false;
    // 是否处于网络连接未连接的状态 用于过滤performance判断网络状态
    public static boolean isNetworkEnabled = true;
    // 是否是模拟器
    public static boolean isEmulator = ChannelUtils.isSpecialChannel();

    //// 表示应用进入后台的事件
    public static String actionBackToBackground = "com.sina.app.weiboheadline.action.BACK_TO_BACKGROUND";
    // 表示应用进入前台的事件
    public static String actionBackToForeground = "com.sina.app.weiboheadline.action.BACK_TO_FORGROUND";
    // 表示应用取消注册的事件
    public static String actionBackToUnregister = "com.sina.app.weiboheadline.action.BACK_TO_UNREGISTER";

    // 环境管理
    public static ServerUrlManager sessionManager = ServerUrlManager
            .getInstance();

    public static boolean isTestServer;

    /**
     * Decides from the in-memory isTestServer, which starts false unless assigned elsewhere, not
     * from the saved preference.
     */
    public static void toggleTestServer(Context context) {

        PrefsProjectTest prefsProjectTest = PrefsProjectTest.getInstance();

        if (isTestServer) {
            isTestServer = false;
            prefsProjectTest.isTestServer.put(false).commit();
            CommonUtils.showToast(context.getString(R.string.toggle_to_online));
        } else {
            isTestServer = true;
            prefsProjectTest.isTestServer.put(true).commit();
            CommonUtils.showToast(context.getString(R.string.toggle_to_testserver));
        }
    }

}
