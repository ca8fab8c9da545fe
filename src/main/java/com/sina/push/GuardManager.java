/*
 * Builds a list of guard objects once per process, chosen from the local guard config. It then
 * passes each application lifecycle callback to every guard in that list: attach base context,
 * application create and terminate, and main activity create and destroy. Whichever of attach,
 * application create or main activity create runs first loads the remote guard config from
 * GuardConfigStore, and the others reuse it. The static helpers for config loading, service start
 * and log level need no instance. Each callback catches any Throwable and logs it; it rethrows the
 * error wrapped in GuardDebugException only when debug logging is on.
 */
package com.sina.push;

import android.content.Context;
import android.text.TextUtils;

import com.sina.push.exception.PushParseException;
import com.sina.push.guard.AccountGuard;
import com.sina.push.guard.BaseGuard;
import com.sina.push.guard.DaemonGuard;
import com.sina.push.guard.GuardBroadcaster;
import com.sina.push.guard.GuardConfigStore;
import com.sina.push.guard.ScreenGuard;
import com.sina.push.guard.UnionGuard;
import com.sina.push.gd.control.ServiceStarter;
import com.sina.push.gd.config.GuardConfigFetcher;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.GuardDebugException;
import com.sina.push.gd.model.GuardFlags;
import com.sina.push.gd.model.RemoteGuardConfig;
import com.sina.push.gd.model.ServiceIsRunningException;
import com.sina.push.gd.util.LogConfig;
import com.sina.push.gd.util.ProcessUtils;
import com.sina.push.gd.util.PushLogger;

import java.util.ArrayList;
import java.util.List;

public class GuardManager {

    private static final String logTag = PushLogger.getTag(GuardManager.class);;
    private static GuardManager instance = null;
    public static String defaultProcessName = null;

    /**
     * Guards in the order they are created: screen, account, daemon, union. Each callback walks
     * them in this order, and only the constructor adds to the list.
     */
    private List<BaseGuard<?, ?>> managers = new ArrayList<BaseGuard<?, ?>>();

    /**
     * Remote guard config shared by all callbacks. It is null until one of the loading callbacks
     * fills it.
     */
    private RemoteGuardConfig rGuardConfig;

    /**
     * Local config given at construction. A null config leaves the guard list empty.
     */
    private GuardConfig lGuardConfig;

    /**
     * Name of the current process. doOnApplicationCreate or doOnApplicationTerminate fills it the
     * first time it is needed.
     */
    private String processName;

    private GuardManager(GuardConfig config) {

        PushLogger.debug(logTag, "GuardManager constructor");

        // If creating one guard fails, the guards after it are not added. The guards already added
        // stay in the list.
        try {
            this.lGuardConfig = config;

            if (this.lGuardConfig != null) {
                // The screen guard depends on isAnyEnabled, not on a flag of its own.
                if (this.lGuardConfig.isAnyEnabled()) {
                    managers.add(ScreenGuard.create(config, new GuardFlags(false, false, false, true, true)));
                }

                // The account guard also needs the platform check from
                // ProcessUtils.isGingerbreadOrLater to pass.
                if (this.lGuardConfig.isAccountEnabled() && ProcessUtils.isGingerbreadOrLater()) {
                    managers.add(AccountGuard.create(config, new GuardFlags(false, false, false, true, true)));
                }

                if (this.lGuardConfig.isDaemonEnabled()) {
                    // The daemon guard gets a different GuardFlags pattern from the other three,
                    // which share one pattern.
                    managers.add(DaemonGuard.create(config, new GuardFlags(true, false, false, false, false)));
                }

                if (this.lGuardConfig.isUnionEnabled()) {
                    managers.add(UnionGuard.create(config, new GuardFlags(false, false, false, true, true)));
                }
            }
        }
        catch (Throwable e) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable in GuardManager constructor.", e);

            // Outside debug logging the error is swallowed, so the instance still exists with
            // whatever guards were added before the failure.
            if (LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(e);
            }
        }
    }

    /**
     * Synchronized lazy singleton. The first call's config fixes the guard list for the life of
     * the process; later calls ignore their argument, even if it is a different config.
     */
    public static synchronized GuardManager getInstance(GuardConfig config) {

        if (instance == null) {
            instance = new GuardManager(config);
        }

        return instance;
    }

    public static void setLogLevel(int level) {
        LogConfig.level = level;
    }

    /**
     * 更新配置
     * @param context
     * @throws PushParseException
     */
    public static void loadConfig(Context context, String path) throws PushParseException {
        GuardConfigFetcher.updateConfig(context, path);
    }

    /**
     * 启动push 服务
     *
     * @param context
     * @throws ServiceIsRunningException
     */
    public static void startGuardService(Context context, String action) throws ServiceIsRunningException {
        GuardBroadcaster.startProxyServiceWaiting(context, action);
    }

    public void doAttachBaseContext(Context context) {
        try {
            PushLogger.debug(logTag, "GuardManager doAttachBaseContextSub:" + managers.size() + " managers");

            // Loaded with the second argument true, the same call the later callbacks make when
            // this one has not set the field.
            rGuardConfig = GuardConfigStore.loadRemoteGuardConfig(context, true);

            for (BaseGuard<?, ?> manager : managers) {
                manager.attachBaseContext(context, rGuardConfig);
            }
        }
        catch (Throwable e) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable in GuardManager doAttachBaseContextSub.", e);

            if (LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(e);
            }
        }
    }

    public void doOnApplicationCreate(Context context) {
        try {
            // The name is looked up once and then reused. An empty name, like a null one, triggers
            // the lookup.
            if (TextUtils.isEmpty(processName)) {
                processName = ProcessUtils.getProcessName(context);
            }

            PushLogger.debug(logTag, "GuardManager doOnApplicationCreate:" + managers.size() + " managers" + " processName:" + processName);

            // Covers the case where doAttachBaseContext was never called, or failed before it
            // assigned the config.
            if (rGuardConfig == null) {
                PushLogger.debug(logTag, "mRGuardConfig may not init in doAttachBaseContextSub, init in doOnApplicationCreate");
                rGuardConfig = GuardConfigStore.loadRemoteGuardConfig(context, true);
            }

            for (BaseGuard<?, ?> manager : managers) {
                manager.onApplicationCreate(context, rGuardConfig, processName);
            }


            // Only the main process, whose name equals the package name, does this work: it
            // announces itself to sibling apps and records the proxy service and its start time in
            // milliseconds.
            if (context.getPackageName().equals(processName)) {
                GuardBroadcaster.sendSibAppOnBroadcast(context);
                GuardConfigStore.saveProxyService(context, lGuardConfig.getProxyService());
                GuardConfigStore.saveMainStartTime(context, System.currentTimeMillis());
            }

            // Starts the push service from every process, not only the main one, using the proxy
            // service named in the local config.
            ServiceStarter.startPushService(context, -2L, lGuardConfig.getProxyService());

        }
        catch (Throwable e) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable in GuardManager doOnApplicationCreate.", e);

            if (LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(e);
            }

        }
    }

    public void doOnApplicationTerminate(Context context) {
        try {
            if (TextUtils.isEmpty(processName)) {
                processName = ProcessUtils.getProcessName(context);
            }

            PushLogger.debug(logTag, "GuardManager doOnApplicationTermiate:" + managers.size() + " managers" + " processName:" + processName);

            // Terminate passes only the process name, and no remote config is loaded here.
            for (BaseGuard<?, ?> manager : managers) {
                manager.onApplicationTerminate(context, processName);
            }
        }
        catch (Throwable e) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable in GuardManager doOnApplicationTerminate.", e);

            if (LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(e);
            }
        }
    }

    public void doOnMainActivityCreate(Context context) {
        try {
            PushLogger.debug(logTag, "GuardManager doOnMainActivityCreate");

            // Same fallback as in doOnApplicationCreate, for when neither earlier callback set the
            // config.
            if (rGuardConfig == null) {
                PushLogger.debug(logTag, "mRGuardConfig may not init, init in doOnMainActivityCreate");
                rGuardConfig = GuardConfigStore.loadRemoteGuardConfig(context, true);
            }

            for (BaseGuard<?, ?> manager : managers) {
                manager.onMainActivityCreate(context, rGuardConfig);
            }


        }
        catch (Throwable e) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable in GuardManager doOnMainActivityCreate.", e);

            if (LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(e);
            }
        }
    }

    public void doOnMainActivityDestroy(Context context) {
        try {
            PushLogger.debug(logTag, "GuardManager doOnMainActivityCreate");

            // Destroy needs neither the remote config nor the process name.
            for (BaseGuard<?, ?> manager : managers) {
                manager.onMainActivityDestroy(context);
            }
        }
        catch (Throwable e) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable in GuardManager doOnMainActivityDestory.", e);

            if (LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(e);
            }
        }
    }
}
