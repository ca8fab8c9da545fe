/*
 * At process attach, this hands the local daemon configurations to ProcessLaunchGuard, which acts
 * for the process being launched. The server section is used only through BaseGuard's on/off
 * check; its contents are not read here.
 */
package com.sina.push.guard;

import android.content.Context;

import com.sina.push.gd.daemon.ProcessLaunchGuard;
import com.sina.push.gd.model.DaemonConfig;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.GuardFlags;
import com.sina.push.gd.model.RemoteDaemonConfig;
import com.sina.push.gd.model.RemoteGuardConfig;

/**
 * 进程启动时按进程名启动守护(:remote 与 :data 互相拉起)
 */
public class DaemonGuard extends BaseGuard<DaemonConfig, RemoteDaemonConfig> {

    private DaemonGuard(GuardConfig config, GuardFlags flags) {
        super(config, config.getDaemonConfig(), flags);
    }

    public static DaemonGuard create(GuardConfig config, GuardFlags flags) {
        return new DaemonGuard(config, flags);
    }

    @Override
    protected RemoteDaemonConfig remoteOf(RemoteGuardConfig config) {
        return config.getDaemonConfig();
    }

    @Override
    protected void onAttach(Context context, RemoteDaemonConfig remote) {
        // A new ProcessLaunchGuard is built on every attach call. The remote argument may be null
        // and is not used.
        new ProcessLaunchGuard(localConfig.getDaemonConfigurations()).onAppLaunch(context);
    }
}
