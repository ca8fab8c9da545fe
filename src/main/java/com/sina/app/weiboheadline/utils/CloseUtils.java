/*
 * Closes a stream and turns an IOException into a log line, so cleanup in finally blocks cannot
 * throw. A null stream is ignored.
 */
package com.sina.app.weiboheadline.utils;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CloseUtils {

    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                LogPrinter.logError("CloseUtils",e.getMessage(), e.getCause());
            }
        }
    }

    public static void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                LogPrinter.logError("CloseUtils",e.getMessage(), e.getCause());
            }
        }
    }

}
