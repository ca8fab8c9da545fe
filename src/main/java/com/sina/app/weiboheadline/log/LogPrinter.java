package com.sina.app.weiboheadline.log;

/**
 * 日志打印类
 */
public class LogPrinter {

    /**
     * Every method below has an empty body. Calls have no effect, but callers still build their
     * message strings.
     */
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


}
