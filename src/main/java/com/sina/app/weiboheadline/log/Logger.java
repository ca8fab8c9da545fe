/*
 * Adds alternate static names over LogPrinter's short methods: debug goes to d, info and log both
 * go to i, and both error forms go to e.
 */
package com.sina.app.weiboheadline.log;

/**
 * 日志打印，即 LogPrinter，多了 info、log、error 几种写法。
 */
public class Logger extends LogPrinter {

    public static void debug(String tag, String msg, Throwable t) {
        LogPrinter.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        LogPrinter.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogPrinter.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogPrinter.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LogPrinter.e(tag, msg, t);
    }
}
