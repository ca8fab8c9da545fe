/*
 * A single instance appends exception reports to named files in the app cache's report folder and
 * prunes them. All three file methods are synchronized on it, so appends and deletions do not
 * overlap.
 */
package com.sina.app.weiboheadline.manager;

import android.content.Context;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.common.bootstrap.AppGlobals;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 调试包中缓存读写出错的记录：异常堆栈追加写入 cache/cache_report 下的日志文件（如 "/catelog"）。
 * 启动时 refreshCache 删去一周前的日志，clear 删除全部日志。
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final String REPORT_DIR = "cache_report";
    private static final long WEEK_MILLIS = 7L * 24 * 3600 * 1000;
    private static CacheManager instance = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized void reportException(Context context, Exception e, String logName) {
        File dir = new File(context.getCacheDir(), REPORT_DIR);
        // The mkdirs result is not checked. If the folder cannot be made, opening the writer
        // throws and the error is only logged.
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            // Opened in append mode, so each report adds a line with the current epoch
            // milliseconds followed by the stack trace. A logName with a leading slash, such as
            // "/catelog", still resolves inside the folder.
            writer = new PrintWriter(new FileWriter(new File(dir, logName), true));
            writer.println(System.currentTimeMillis());
            e.printStackTrace(writer);
        } catch (Exception ex) {
            LogPrinter.logError(TAG, "reportException error", ex);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void reportError(Context context, Exception e, String logName) {
        reportException(context, e, logName);
    }

    public synchronized void refreshCache() {
        FileUtils.deleteFilesBefore(new File(AppGlobals.getContext().getCacheDir(), REPORT_DIR),
                System.currentTimeMillis() - WEEK_MILLIS);
    }

    public synchronized void clear() {
        // listFiles returns null when the folder is absent, in which case nothing is deleted.
        File[] files = new File(AppGlobals.getContext().getCacheDir(), REPORT_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
