/*
 * Base daemon strategy in which each process starts the other side's service. The start methods
 * first keep the context and configurations, and onDaemonDead uses them later to restart the
 * persistent service. onDaemonDead therefore does nothing until one start method has run.
 */
package com.sina.push.gd.daemon.strategy;

import android.content.Context;
import android.content.Intent;

import com.sina.push.gd.daemon.DaemonConfigurations;
import com.sina.push.gd.daemon.DaemonStrategy;
import com.sina.push.gd.util.PushLogger;

/**
 * 两个守护进程各自启动时拉起对方的服务；对方死掉时(onDaemonDead)再拉起常驻进程的服务
 */
public class DefaultStrategy implements DaemonStrategy {

    private static final String logTag = PushLogger.getTag(DefaultStrategy.class);

    private Context context;

    private DaemonConfigurations configurations;

    @Override
    public boolean isSupported(Context context) {
        // No device check is made, so this strategy is accepted everywhere.
        return true;
    }

    @Override
    public void startPersistent(Context context, DaemonConfigurations configurations) {
        // Kept first so that a later onDaemonDead knows which service to restart.
        remember(context, configurations);
        startService(context, configurations.assistantConfig);
    }

    @Override
    public void startAssistant(Context context, DaemonConfigurations configurations) {
        remember(context, configurations);
        startService(context, configurations.persistentConfig);
    }

    @Override
    public void onDaemonDead() {
        // Called before any start method, both fields are still null and nothing happens.
        if (context != null && configurations != null) {
            startService(context, configurations.persistentConfig);
        }
    }

    private void remember(Context context, DaemonConfigurations configurations) {
        // The application context is kept so the reference does not pin a shorter-lived component.
        this.context = context.getApplicationContext();
        this.configurations = configurations;
    }

    /**
     * Starts an explicit component in our own package and only logs failures, so a caller never
     * sees an exception.
     */
    private void startService(Context context, DaemonConfigurations.DaemonConfiguration target) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), target.serviceName);
            context.startService(intent);
        } catch (Exception e) {
            PushLogger.errorWithThrowable(logTag, "start " + target.serviceName + " failed", e);
        }
    }
}
