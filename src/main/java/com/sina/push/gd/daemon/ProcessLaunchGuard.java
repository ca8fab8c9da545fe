/*
 * On each app launch, works out which daemon role the current process plays. It reads the process
 * name from /proc and matches it against the persistent process name, the assistant process name
 * and the package name. For the persistent process it first counts rapid launches in preferences,
 * and once too many arrive close together it stores a flag that turns off all later handling. The
 * reader field is shared by readCmdline and closeReader, so every path in processLaunch after the
 * read calls closeReader.
 */
package com.sina.push.gd.daemon;

import android.content.Context;

import com.sina.push.gd.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcessLaunchGuard {

    private static final String LAUNCH_TIME = "launch_time";
    private static final String LAUNCH_COUNT = "launch_count";
    /**
     * A launch within TIME_LAP milliseconds of the previous one counts toward MAX_COUNT.
     */
    private static final long MAX_COUNT = 6;
    private static final long TIME_LAP = 400;

    private static final String PERMITTED = "permitted";

    private BufferedReader reader;
    private DaemonConfigurations configurations;

    public ProcessLaunchGuard(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    /**
     * Reads the first line of this process's cmdline file, which begins with the process name; the
     * prefix tests below tolerate the bytes after it. Returns null if the read fails.
     */
    private String readCmdline() {
        String cmdline = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(file));
            cmdline = reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmdline;
    }

    private void closeReader() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reader = null;
        }
    }

    private void processLaunch(Context context) {
        if (!isPermitted(context) || configurations == null) {
            return;
        }
        String processName = readCmdline();
        String packageName = context.getPackageName();
        // Prefix tests run in the order persistent, assistant, then package name, and the first
        // match wins.
        if (processName.startsWith(configurations.persistentConfig.processName)) {
            boolean canStart = checkLaunchFrequency(context);
            // A true result means the launch limit was exceeded, so the guard switches itself off
            // and starts nothing.
            if (canStart) {
                setPermitted(context, false);
                closeReader();
                return;
            } else {
                DaemonStrategy.Factory.getInstance().startPersistent(context, configurations);
            }
        } else if (processName.startsWith(configurations.assistantConfig.processName)) {
            DaemonStrategy.Factory.getInstance().startAssistant(context, configurations);
        } else if (processName.startsWith(packageName)) {
            // The main process only calls isSupported and starts neither role.
            DaemonStrategy.Factory.getInstance().isSupported(context);
        }
        closeReader();
    }

    /**
     * Trace with launches 100 ms apart: the first launch resets the count to 0, and each later
     * quick launch adds one, so the eighth stores 7 and the ninth sees 7 > 6 and returns true. A
     * gap over 400 ms resets the count to 0. The timestamp is saved on every call, so the window
     * slides.
     */
    private boolean checkLaunchFrequency(Context context) {
        boolean overFlow = false;
        long lastTime = PrefsHelper.getLong(context, LAUNCH_TIME, 0);
        long nowTime = System.currentTimeMillis();
        PrefsHelper.putLong(context, LAUNCH_TIME, nowTime);
        if ((nowTime - lastTime > TIME_LAP)) {
            PrefsHelper.putInt(context, LAUNCH_COUNT, 0);
        } else {
            int launchCount = PrefsHelper.getInt(context, LAUNCH_COUNT, 0);
            if (launchCount > MAX_COUNT) {
                overFlow = true;
            } else {
                launchCount++;
                PrefsHelper.putInt(context, LAUNCH_COUNT, launchCount);
            }
        }
        return overFlow;
    }

    private boolean isPermitted(Context context) {
        // Defaults to true, so handling stays on until checkLaunchFrequency trips the limit.
        return PrefsHelper.getBoolean(context, PERMITTED, true);
    }

    public void onAppLaunch(Context context) {
        processLaunch(context);
    }

    /**
     * Within this class only processLaunch calls this, and it passes false.
     */
    protected void setPermitted(Context context, boolean permitted) {
        PrefsHelper.putBoolean(context, PERMITTED, permitted);
    }
}
