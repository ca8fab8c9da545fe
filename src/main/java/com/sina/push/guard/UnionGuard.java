/*
 * Asks the proxy service to run ACTION_GU once when the main screen is created. It asks again each
 * time a LOCAL_SCREEN_ON broadcast arrives in this process. The screen-on receiver exists only
 * between main create and main destroy.
 */
package com.sina.push.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.GuardFlags;
import com.sina.push.gd.model.RemoteGuardConfig;
import com.sina.push.gd.model.RemoteUnionConfig;
import com.sina.push.gd.model.UnionConfig;
import com.sina.push.gd.util.PushLogger;

/**
 * 主界面创建时和之后每次亮屏，让代理服务执行联合唤起(ACTION_GU)
 */
public class UnionGuard extends BaseGuard<UnionConfig, RemoteUnionConfig> {

    private static final String logTag = PushLogger.getTag(UnionGuard.class);

    private BroadcastReceiver screenOnReceiver;

    private UnionGuard(GuardConfig config, GuardFlags flags) {
        super(config, config.getUnionConfig(), flags);
    }

    public static UnionGuard create(GuardConfig config, GuardFlags flags) {
        return new UnionGuard(config, flags);
    }

    @Override
    protected RemoteUnionConfig remoteOf(RemoteGuardConfig config) {
        return config.getUnionConfig();
    }

    /**
     * Sends an explicit intent to the proxy service class in this package. Start failures are
     * logged and swallowed, so neither the hook nor the receiver throws.
     */
    private void startUnion(Context context) {
        Intent intent = new Intent("com.sina.push.ACTION_GU");
        intent.setClassName(context.getPackageName(), guardConfig.getProxyService());
        try {
            context.startService(intent);
        } catch (Exception e) {
            PushLogger.errorWithThrowable(logTag, "start union failed", e);
        }
    }

    @Override
    protected void onMainCreate(Context context, RemoteUnionConfig remote) {
        // This runs on every main create, even when the receiver is already registered.
        startUnion(context);
        if (screenOnReceiver == null) {
            // The application context is captured because the context passed in may be an
            // activity, which the receiver should not hold.
            final Context appContext = context.getApplicationContext();
            screenOnReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    startUnion(appContext);
                }
            };
            // Registered with LocalBroadcastManager, so only
            // GuardBroadcaster.sendLocalScreenOnBroadcast calls in this process reach it.
            LocalBroadcastManager.getInstance(context).registerReceiver(screenOnReceiver,
                    new IntentFilter(GuardBroadcaster.LOCAL_SCREEN_ON));
        }
    }

    @Override
    protected void onMainDestroy(Context context) {
        // The null check and reset make destroy safe to repeat and let a later create register
        // again.
        if (screenOnReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(screenOnReceiver);
            screenOnReceiver = null;
        }
    }
}
