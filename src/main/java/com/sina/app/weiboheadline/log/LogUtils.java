package com.sina.app.weiboheadline.log;

/**
 * 日志打印，转给 LogPrinter。
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        LogPrinter.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogPrinter.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        LogPrinter.e(tag, msg, t);
    }
}
