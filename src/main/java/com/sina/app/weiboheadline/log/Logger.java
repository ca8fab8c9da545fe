package com.sina.app.weiboheadline.log;

/**
 * 日志打印，转给 LogPrinter。
 */
public class Logger {

    public static void d(String tag, String msg) {
        LogPrinter.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        LogPrinter.d(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        LogPrinter.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        LogPrinter.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        LogPrinter.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogPrinter.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogPrinter.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        LogPrinter.e(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        LogPrinter.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LogPrinter.e(tag, msg, t);
    }
}
