/*
 * Tagged logging for the guard module; each method prefixes the message and hands it to the base
 * Logger.
 */
package com.sina.push.gd.util;

/**
 * 守护模块带tag的日志，输出交给 dornerix.Logger
 */
public class PushLogger extends dornerix.Logger {

    public static String getTag(Class<?> clazz) {
        // The tag is the class's simple name, for example "UnionStarter".
        return clazz.getSimpleName();
    }

    private static String tagged(String tag, String msg) {
        // Example: tag "UnionStarter" with "union off" gives "[UnionStarter] union off".
        return "[" + tag + "] " + msg;
    }

    public static void debug(String tag, String msg) {
        debug(tagged(tag, msg));
    }

    public static void info(String tag, String msg) {
        info(tagged(tag, msg));
    }

    public static void error(String tag, String msg) {
        error(tagged(tag, msg));
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        error(tagged(tag, msg), t);
    }
}
