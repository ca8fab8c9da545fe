/*
 * Defines how the persistent and assistant processes are started and how the strategy reacts when
 * the daemon dies. Factory picks one implementation per device. getInstance chooses by SDK level
 * and model on the first call and caches the result, so ProcessLaunchGuard and NativeDaemonBase
 * use the same strategy.
 */
package com.sina.push.gd.daemon;

import android.content.Context;
import android.os.Build;

import com.sina.push.gd.daemon.strategy.Api21Strategy;
import com.sina.push.gd.daemon.strategy.Api22Strategy;
import com.sina.push.gd.daemon.strategy.Api23Strategy;
import com.sina.push.gd.daemon.strategy.DefaultStrategy;
import com.sina.push.gd.daemon.strategy.MiuiStrategy;

public interface DaemonStrategy {
    boolean isSupported(Context context);

    void startPersistent(Context context, DaemonConfigurations configurations);

    void startAssistant(Context context, DaemonConfigurations configurations);

    void onDaemonDead();

    class Factory {

        private static DaemonStrategy instance;

        /**
         * Example: SDK 22 gives Api22Strategy, SDK 21 with model "MX4 Pro" gives DefaultStrategy,
         * and SDK 24 with model "MI 5" gives MiuiStrategy.
         */
        static DaemonStrategy getInstance() {
            if (instance != null) {
                return instance;
            }
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.LOLLIPOP:
                    // The comparison ignores case, and this is the only model kept off
                    // Api21Strategy.
                    if ("MX4 Pro".equalsIgnoreCase(Build.MODEL)) {
                        instance = new DefaultStrategy();
                        break;
                    }
                    instance = new Api21Strategy();
                    break;
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                    instance = new Api22Strategy();
                    break;
                case Build.VERSION_CODES.M:
                    instance = new Api23Strategy();
                    break;
                default:
                    // Only SDK levels other than 21, 22 and 23 reach this branch. The model is
                    // lowercased before the prefix test, so "MI 5" matches, and a null model falls
                    // through to DefaultStrategy.
                    if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi")) {
                        instance = new MiuiStrategy();
                    } else {
                        instance = new DefaultStrategy();
                    }
                    break;
            }
            return instance;
        }
    }
}
