/*
 * Logs a recoverable exception, using its message as the text, or "null" when it has none.
 */
package com.sina.app.weiboheadline.location;

import com.sina.app.weiboheadline.log.LogPrinter;

/**
 * 记录可以继续运行的异常。
 */
public class ErrorLogger {

    public static void log(Exception e) {
        LogPrinter.logError("ErrorLogger", String.valueOf(e.getMessage()), e);
    }
}
