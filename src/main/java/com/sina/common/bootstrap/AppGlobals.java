package com.sina.common.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sina.app.weiboheadline.application.ActivityTracker;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.NetDriver;

/**
 * 进程内的全局对象：Application、配置与当前显示的 Activity。
 */
public class AppGlobals {
    private static Application sApplication;
    private static AppConfig sConfig;
    private static ActivityTracker sActivityTracker;

    public static void init(Application application, NetDriver netDriver, AppConfig config) {
        sApplication = application;
        sConfig = config;
        // 公共请求参数由 NetDriver 提供，注册后每个请求都会带上
        HttpRequest.registerNetDriver(netDriver);
        if (sActivityTracker == null) {
            sActivityTracker = new ActivityTracker();
            application.registerActivityLifecycleCallbacks(sActivityTracker);
        }
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static AppConfig getConfig() {
        return sConfig;
    }

    /**
     * 当前处于前台（resumed）的 Activity，没有时返回 null。
     */
    public static Activity getCurrentActivity() {
        return sActivityTracker == null ? null : sActivityTracker.getTopActivity();
    }
}
