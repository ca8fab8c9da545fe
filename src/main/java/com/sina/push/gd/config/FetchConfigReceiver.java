/*
 * Listens for four custom broadcast actions and, on the screen-on, app-on or start action, asks
 * GuardBroadcaster to start the config fetch service, but only if two time gates pass. The first
 * gate is a process-wide ElapsedTimer that must have run CHECK_INTERVAL since the last attempt.
 * The second is GuardConfigStore.shouldFetchConfig with the stored fetch interval. register,
 * unregister and onReceive each return at once when the ConfigConfig read from settings at
 * construction reports enabled. fetchInterval is static and shared by all instances; it is loaded
 * on first use and reloaded on the update action.
 */
package com.sina.push.gd.config;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.push.guard.GuardBroadcaster;
import com.sina.push.guard.GuardConfigStore;
import com.sina.push.gd.model.ConfigConfig;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.util.ElapsedTimer;
import com.sina.push.gd.util.PushLogger;

public class FetchConfigReceiver extends BroadcastReceiver {
    public static final String FETCH_PASS = "com.sina.weibo.gu.SIB_PROXY_START";
    public static final String NEW_ALARM_UPDATE = "com.sina.weibo.gu.SIB_UPDATE";
    public static final String SCREEN_ON = "com.sina.weibo.gu.SIB_SCREEN_ON";
    private static final String logTag = PushLogger.getTag(FetchConfigReceiver.class);
    /**
     * Minimum gap, in the units ElapsedTimer.isExpired uses, between two fetch checks in this
     * process.
     */
    private static final long CHECK_INTERVAL = 900;
    private static long fetchInterval; // 两次轮询间隔
    /**
     * Static, so every instance in the process shares one rate window.
     */
    private static ElapsedTimer rateLimiter = new ElapsedTimer();
    private String processName;
    private GuardConfig settings;
    private ConfigConfig config;

    public FetchConfigReceiver(GuardConfig settings, String processName) {
        this.processName = processName;
        this.settings = settings;
        if (this.settings != null) {
            config = this.settings.getConfigConfig();
        }
        this.processName = processName;
    }

    /**
     * Returns true only when both gates pass and startFetchConfigService returns a non-null
     * component. It returns false early when the config reports enabled.
     */
    private boolean triggerFetch(Context context) {
        PushLogger.debug(logTag, "triggerIntentService");
        if (config.isEnabled()) {
            PushLogger.debug(logTag, "Found config custom, no need to triggerIntentService.");
            return false;
        }
        ComponentName serviceComp = null;
        boolean checkPassed = rateLimiter.isExpired(CHECK_INTERVAL);
        boolean fetchPassed;
        if (checkPassed) {
            fetchPassed = GuardConfigStore.shouldFetchConfig(context, ElapsedTimer.nowSeconds(), fetchInterval);
            if (fetchPassed) {
                PushLogger.debug(logTag, "time passed, start to fetch config");
                serviceComp = GuardBroadcaster.startFetchConfigService(context, processName);
            }
            PushLogger.debug(logTag, "checkPassed:" + checkPassed + " fetchPassed:" + fetchPassed);
        } else {
            PushLogger.debug(logTag, "Too frequency, less than CHECK_INTERVAL :" + CHECK_INTERVAL);
        }
        // Runs after both branches, so a rejected call also refreshes the timer.
        rateLimiter.refresh();
        return serviceComp != null;
    }

    public void register(Context context) {
        if (config.isEnabled()) {
            PushLogger.debug(logTag, "Found config custom, no need to regist receiver.");
            return;
        }
        PushLogger.debug(logTag, "registerReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCREEN_ON);
        filter.addAction("com.sina.weibo.gu.SIB_APP_ON");
        filter.addAction(NEW_ALARM_UPDATE);
        filter.addAction(FETCH_PASS);
        // Registered on the application context, which unregister also uses, so the registration
        // does not depend on the caller's own lifetime.
        context.getApplicationContext().registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        if (config.isEnabled()) {
            PushLogger.debug(logTag, "Found config custom, no need to unregist receiver.");
            return;
        }
        PushLogger.debug(logTag, "unRegisterReceiver");
        context.getApplicationContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.debug(logTag, "SIBReceiver onReceive");
        if (config.isEnabled()) {
            PushLogger.debug(logTag, "Found config custom, no need to process onReceive.");
            return;
        }
        PushLogger.debug(logTag, "SIBReceiver received new intent:" + intent);
        String action = intent.getAction();
        if (!settings.isAnyEnabled()) {
            PushLogger.debug(logTag, "SIBReceiver found nothing on, just return.");
            return;
        }
        synchronized (this) {
            // Zero marks the shared interval as not yet loaded, so the store is read on the first
            // broadcast and again after update actions.
            if (fetchInterval == 0) {
                fetchInterval = GuardConfigStore.getRgcFetchInterval(context);
            }
        }
        PushLogger.debug(logTag, "FETCH_INTERVAL:" + fetchInterval);
        if (SCREEN_ON.equals(action) || "com.sina.weibo.gu.SIB_APP_ON".equals(action) || FETCH_PASS.equals(action)) {
            triggerFetch(context);
        } else if (NEW_ALARM_UPDATE.equals(action)) {
            fetchInterval = GuardConfigStore.getRgcFetchInterval(context);
        }
    }

}
