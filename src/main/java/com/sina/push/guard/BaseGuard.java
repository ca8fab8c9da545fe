/*
 * Base for each guard. Each public lifecycle entry point is final: it checks the flag for its
 * callback and, for attach, app create and main create, also checks whether the server section is
 * on. Only then does it call a protected hook that a subclass overrides. App terminate and main
 * destroy check only their flag, so teardown still runs after the server has switched the section
 * off.
 */
package com.sina.push.guard;

import android.content.Context;

import com.sina.push.gd.model.BaseConfig;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.GuardFlags;
import com.sina.push.gd.model.RemoteGuardConfig;

/**
 * 一种守护。GuardManager 把应用和主界面的生命周期转给它；只在 GuardFlags 选中的回调里工作，
 * 服务端配置里对应的一段关掉(state 0)时不工作
 *
 * @param <L> 本地配置
 * @param <R> 服务端配置里对应的一段
 */
public abstract class BaseGuard<L extends BaseConfig, R extends BaseConfig> {

    protected final GuardConfig guardConfig;
    protected final L localConfig;
    private final GuardFlags flags;

    protected BaseGuard(GuardConfig guardConfig, L localConfig, GuardFlags flags) {
        this.guardConfig = guardConfig;
        this.localConfig = localConfig;
        this.flags = flags;
    }

    /**
     * 服务端配置里属于本守护的一段，没有时为null
     */
    protected abstract R remoteOf(RemoteGuardConfig config);

    /**
     * A null whole config gives null without calling the subclass, so remoteOf never receives
     * null.
     */
    private R remote(RemoteGuardConfig config) {
        return config == null ? null : remoteOf(config);
    }

    /**
     * A guard counts as on when it has no server section, for example when nothing is stored or
     * the config failed to parse. It is off only when the section reports isOff.
     */
    private boolean isOn(RemoteGuardConfig config) {
        R remote = remote(config);
        return remote == null || !remote.isOff();
    }

    /**
     * The section is looked up again to pass to the hook. Hooks get null whenever the config or
     * the section is missing and must handle that.
     */
    public final void attachBaseContext(Context context, RemoteGuardConfig config) {
        if (flags.onAttach && isOn(config)) {
            onAttach(context, remote(config));
        }
    }

    public final void onApplicationCreate(Context context, RemoteGuardConfig config, String processName) {
        if (flags.onAppCreate && isOn(config)) {
            onAppCreate(context, remote(config), processName);
        }
    }

    /**
     * There is no server-config check here, so cleanup hooks run even when the section is switched
     * off.
     */
    public final void onApplicationTerminate(Context context, String processName) {
        if (flags.onAppTerminate) {
            onAppTerminate(context, processName);
        }
    }

    public final void onMainActivityCreate(Context context, RemoteGuardConfig config) {
        if (flags.onMainCreate && isOn(config)) {
            onMainCreate(context, remote(config));
        }
    }

    public final void onMainActivityDestroy(Context context) {
        if (flags.onMainDestroy) {
            onMainDestroy(context);
        }
    }

    /**
     * Each hook does nothing by default. A subclass overrides only the callbacks it handles.
     */
    protected void onAttach(Context context, R remote) {
    }

    protected void onAppCreate(Context context, R remote, String processName) {
    }

    protected void onAppTerminate(Context context, String processName) {
    }

    protected void onMainCreate(Context context, R remote) {
    }

    protected void onMainDestroy(Context context) {
    }
}
