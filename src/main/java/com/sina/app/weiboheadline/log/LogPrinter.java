/*
 * Static logging facade with level methods for verbose, debug, info, warn, error and throwables,
 * plus short aliases such as v, d, i, w and e. The level methods have empty bodies, so a call
 * through this class produces no output and has no side effects. Each alias forwards to one level
 * method, so those bodies alone decide what logging does for every caller.
 */
package com.sina.app.weiboheadline.log;

/**
 * 日志打印类
 */
public class LogPrinter {

    private static String tag = "LogPrinter";

    public static void logVerbose(String tag, String msg){
    }

    public static void logVerbose(String tag, String msg, Throwable t){
    }

    public static void logDebug(String tag, String msg){
    }

    public static void logInfo(String tag, String msg){
    }

    public static void logDebug(String tag, String msg, Throwable t){
    }

    public static void logInfo(String tag, String msg, Throwable t){
    }

    public static void logWarn(String tag, String msg){
    }

    public static void logWarn(String tag, String msg, Throwable t){
    }

    public static void logError(String tag, String msg){
    }

    public static void logThrowable(String tag, Throwable t){
    }

    public static void logError(String tag, String msg, Throwable t){
    }

    public static void logVerbose(String tag, Throwable t){
        // Forwards a null message together with the throwable.
        logVerbose(tag, null, t);
    }

    public static void v(String tag, String msg){
        logVerbose(tag, msg);
    }

    public static void d(String tag, String msg){
        logDebug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t){
        logDebug(tag, msg, t);
    }

    public static void debug(String tag, String msg){
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg){
        logInfo(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t){
        logInfo(tag, msg, t);
    }

    /**
     * ii and print are further aliases of logInfo, as ee below is of logError.
     */
    public static void ii(String tag, String msg){
        logInfo(tag, msg);
    }

    public static void print(String tag, String msg){
        logInfo(tag, msg);
    }

    public static void w(String tag, String msg){
        logWarn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t){
        logWarn(tag, msg, t);
    }

    public static void e(String tag, String msg){
        logError(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t){
        logError(tag, msg, t);
    }

    public static void ee(String tag, String msg, Throwable t){
        logError(tag, msg, t);
    }
}
