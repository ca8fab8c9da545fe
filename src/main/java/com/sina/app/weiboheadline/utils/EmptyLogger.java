/*
 * Accepts a log message and discards it without output.
 */
package com.sina.app.weiboheadline.utils;

public class EmptyLogger {
    public static void log(String msg) {
    }
}
