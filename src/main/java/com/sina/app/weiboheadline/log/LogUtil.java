package com.sina.app.weiboheadline.log;

/**
 * 日志打印，转给 LogPrinter。
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        LogPrinter.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogPrinter.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogPrinter.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogPrinter.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LogPrinter.e(tag, msg, t);
    }
}
