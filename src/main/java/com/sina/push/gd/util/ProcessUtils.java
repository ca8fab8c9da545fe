/*
 * Process and platform lookups for the guard module. getProcessName tries three sources in turn
 * and always returns a non-null name.
 */
package com.sina.push.gd.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {

    /**
     * 当前进程名：先查正在运行的进程列表，查不到时读 /proc/<pid>/cmdline，都不行时为包名
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, so the loop is guarded.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        BufferedReader reader = null;
        try {
            // cmdline holds the arguments separated by NUL bytes. trim() removes trailing NULs,
            // because it strips every char at or below a space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (line != null && line.trim().length() > 0) {
                return line.trim();
            }
        } catch (Exception e) {
            // fall back to the package name
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        // Reached when neither source gave a name, so the main process name is assumed.
        return context.getPackageName();
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningServiceInfo> getRunningServices(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. On newer platform versions the list is
        // limited to the caller's own services.
        return manager == null ? null : manager.getRunningServices(Integer.MAX_VALUE);
    }

    public static boolean isGingerbreadOrLater() {
        // True on API level 9 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
