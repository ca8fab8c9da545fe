/*
 * While the main screen exists, keeps two receivers registered: a ScreenOnReceiver and a
 * FetchConfigReceiver built from the guard config and the current process name. Server config
 * never turns this guard off, because its section is always null, so only the flags gate it. Main
 * create and main destroy pair up through the two receiver fields.
 */
package com.sina.push.guard;

import android.content.Context;

import com.sina.push.gd.config.FetchConfigReceiver;
import com.sina.push.gd.config.ScreenOnReceiver;
import com.sina.push.gd.model.BaseConfig;
import com.sina.push.gd.model.ConfigConfig;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.GuardFlags;
import com.sina.push.gd.model.RemoteGuardConfig;
import com.sina.push.gd.util.ProcessUtils;

/**
 * 主界面在时监听亮屏(转成SIB广播)和SIB广播(按时拉取守护配置)
 */
public class ScreenGuard extends BaseGuard<ConfigConfig, BaseConfig> {

    private ScreenOnReceiver screenOnReceiver;
    private FetchConfigReceiver fetchConfigReceiver;

    private ScreenGuard(GuardConfig config, GuardFlags flags) {
        super(config, config.getConfigConfig(), flags);
    }

    public static ScreenGuard create(GuardConfig config, GuardFlags flags) {
        return new ScreenGuard(config, flags);
    }

    @Override
    protected BaseConfig remoteOf(RemoteGuardConfig config) {
        // Always null, so isOn is always true for this guard.
        return null;
    }

    @Override
    protected void onMainCreate(Context context, BaseConfig remote) {
        // Both receivers are created and registered together, so this one null check covers both.
        // Repeated main creates therefore register only once.
        if (screenOnReceiver == null) {
            screenOnReceiver = new ScreenOnReceiver();
            screenOnReceiver.register(context);
            fetchConfigReceiver = new FetchConfigReceiver(guardConfig, ProcessUtils.getProcessName(context));
            fetchConfigReceiver.register(context);
        }
    }

    @Override
    protected void onMainDestroy(Context context) {
        // The fields are cleared after unregistering. A later main create then registers again,
        // and a second destroy does nothing.
        if (screenOnReceiver != null) {
            screenOnReceiver.unregister(context);
            fetchConfigReceiver.unregister(context);
            screenOnReceiver = null;
            fetchConfigReceiver = null;
        }
    }
}
