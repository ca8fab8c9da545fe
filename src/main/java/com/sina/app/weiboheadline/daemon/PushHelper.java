/*
 * Static entry points for starting, stopping and configuring the push service, each of which does
 * nothing on an emulator. Each of them builds a GuardConfig from the shared appName and the
 * package name. The config names HLPushServiceProxy as the proxy service, so the push library
 * routes intents to that class.
 */
package com.sina.app.weiboheadline.daemon;

import android.content.Context;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.push.GuardManager;
import com.sina.push.gd.model.GuardConfig;

/**
 * Push服务的帮助类
 */
public class PushHelper {
    public static final String proxyClassName = HLPushServiceProxy.class.getCanonicalName();
    /**
     * Shared mutable label: createPushManager overwrites it with the app_name resource, and a
     * direct buildPushConfig call uses whatever value was set last, or this default.
     */
    static String appName = "资讯应用";

    /**
     * 创建pushService的配置信息
     *
     * @param packageName 应用包名
     * @return Push服务的配置信息
     */
    public static GuardConfig buildPushConfig(String packageName) {
        GuardManager.setLogLevel(0);
        // The union, daemon and config features are switched on only off an emulator; the other
        // arguments pass through unchanged.
        GuardConfig config = new GuardConfig.Builder()
                .setAccount(appName, "com.sina.account.weiboheadline", "com.sina.push.gd.1081")
                .setUnionConfig(!AppState.isEmulator, "weibo_main")
                .setDaemonConfig(!AppState.isEmulator, packageName) // PackageName
                .setProxyService(proxyClassName)
                // ProxyService的名称
                .setConfigConfig(!AppState.isEmulator, null)
                .build();
        return config;
    }

    public static GuardManager createPushManager(Context context) {
        // Must run before buildPushConfig so that the built config carries the localized app name.
        appName = context.getString(R.string.app_name);

        return GuardManager.getInstance(buildPushConfig(context.getPackageName()));
    }

    public static void startPush(Context context) {
        if (!AppState.isEmulator) {
            GuardManager manager = PushHelper.createPushManager(context);
            // Passes the main activity's creation to the guard manager; stopPush sends the
            // matching destroy event through a freshly built config.
            manager.doOnMainActivityCreate(context);
        }
    }

    public static void stopPush(Context context) {
        if (!AppState.isEmulator) {
            GuardManager manager = PushHelper.createPushManager(context);
            manager.doOnMainActivityDestroy(context);
        }
    }

    public static void unregisterPush(Context context) {
        if (!AppState.isEmulator) {
            try {
                // Starts the guard service under the proxy class name; any exception is printed
                // and swallowed, so callers always continue.
                GuardManager.startGuardService(context, HLPushServiceProxy.class.getCanonicalName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setAlias(Context context, String alias) {
        if (!AppState.isEmulator) {
            try {
                GuardManager.loadConfig(context,alias);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
