/*
 * Installs, at most once, a process-wide uncaught-exception handler that logs the throwable
 * through report. It then passes the throwable to the handler that was installed before, if there
 * was one.
 */
package com.sina.app.weiboheadline.log;

import android.app.Application;
import android.util.Log;

/**
 * 崩溃与异常上报：记录 report 传入的异常，init 后未捕获的异常先记录，再交给原来的处理器。
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";

    private static final CrashReporter sInstance = new CrashReporter();

    private boolean installed;

    public static CrashReporter getInstance() {
        return sInstance;
    }

    public synchronized void init(Application application) {
        // The flag is checked under the instance lock, so repeated init calls keep a single
        // wrapper and never wrap it around itself.
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                report(e, "uncaught in " + thread.getName());
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void report(Throwable e, String message) {
        Log.e(TAG, message, e);
    }
}
