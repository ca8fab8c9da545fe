/*
 * Static helpers that start the proxy service and send fixed-action broadcasts. SIB broadcasts are
 * limited to this app's package, so any of its processes can receive them. LOCAL broadcasts go
 * through LocalBroadcastManager and stay in the sending process. Config fetching looks up the
 * proxy service name saved in GuardConfigStore.
 */
package com.sina.push.guard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.push.gd.control.ServiceStarter;
import com.sina.push.gd.model.ServiceIsRunningException;
import com.sina.push.gd.util.PushLogger;

/**
 * 守护模块发出的广播和服务启动。SIB 广播只发给本应用，LOCAL 广播只在本进程内
 */
public class GuardBroadcaster {

    private static final String logTag = PushLogger.getTag(GuardBroadcaster.class);

    public static final String LOCAL_NEW_DATA = "com.sina.push.gd.LOCAL_NEW_DATA";
    public static final String LOCAL_SCREEN_ON = "com.sina.push.gd.LOCAL_SCREEN_ON";

    /**
     * 以默认启动码拉起代理服务；推送服务已在运行且不是第一次调用时抛 ServiceIsRunningException
     */
    public static ComponentName startProxyServiceWaiting(Context context, String proxyService) throws ServiceIsRunningException {
        // Delegates to ServiceStarter with -1L as the start code. A ServiceIsRunningException from
        // it is passed on to the caller.
        return ServiceStarter.startPushService(context, -1L, proxyService);
    }

    /**
     * 让代理服务去拉取守护配置
     */
    public static ComponentName startFetchConfigService(Context context, String processName) {
        // Uses the name saved by GuardConfigStore.saveProxyService. If none has been saved,
        // nothing is started and the method returns null.
        String proxyService = GuardConfigStore.getProxyService(context);
        if (proxyService == null) {
            PushLogger.error(logTag, "No proxy service to fetch config, process:" + processName);
            return null;
        }
        Intent intent = new Intent("com.sina.push.ACTION_FETCH_CONFIG");
        // The component is set explicitly inside this package, so the intent can only reach the
        // named service.
        intent.setClassName(context.getPackageName(), proxyService);
        // The "from" extra tells the service which process asked for the fetch.
        intent.putExtra("from", processName);
        // startService can throw, for example when the platform forbids background service starts.
        // The error is logged and null is returned, the same result as when no proxy name is
        // saved.
        try {
            return context.startService(intent);
        } catch (Exception e) {
            PushLogger.errorWithThrowable(logTag, "startFetchConfigService failed", e);
            return null;
        }
    }

    private static void sendSib(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendSibAppOnBroadcast(Context context) {
        sendSib(context, "com.sina.weibo.gu.SIB_APP_ON");
    }

    public static void sendSibProxyStartBroadcast(Context context) {
        sendSib(context, "com.sina.weibo.gu.SIB_PROXY_START");
    }

    public static void sendSibUpdateBroadcast(Context context) {
        sendSib(context, "com.sina.weibo.gu.SIB_UPDATE");
    }

    public static void sendSibScreenOnBroadcast(Context context) {
        sendSib(context, "com.sina.weibo.gu.SIB_SCREEN_ON");
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this same process get these
     * broadcasts.
     */
    public static void sendLocalNewDataBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOCAL_NEW_DATA));
    }

    public static void sendLocalScreenOnBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOCAL_SCREEN_ON));
    }
}
