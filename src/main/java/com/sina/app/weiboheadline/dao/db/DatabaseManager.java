/*
 * Creates the app's single DatabaseOpenHelper from the AppGlobals context and exposes it, its
 * ORMLite DAOs and a table-clearing call. The holder class delays construction until the first
 * getInstance call. JVM class initialisation ensures that construction happens once, even across
 * threads.
 */
package com.sina.app.weiboheadline.dao.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.bootstrap.AppGlobals;

@SuppressLint("HandlerLeak")
public class DatabaseManager {
    private static String TAG = "DatabaseUtil";
    private DatabaseOpenHelper helper;

    private DatabaseManager() {
        Context context = AppGlobals.getContext();
        helper = new DatabaseOpenHelper(context);

    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public DatabaseOpenHelper getHelper() {
        return helper;
    }

    /**
     * No error handling here; BaseDao.getDao wraps this call and turns a failure into null.
     */
    public <T, ID> RuntimeExceptionDao<T, ID> getDao(Class<T> clazz) {
        return helper.getRuntimeExceptionDao(clazz);
    }


    /**
     * Any exception from the helper is logged and swallowed, so callers cannot tell whether the
     * table was cleared.
     */
    public void clearTable(Class cls) {
        try {
            helper.clearTable(cls);
        } catch (Exception e) {
            LogPrinter.logError(TAG, "异常", e);
        }
    }

    private static class SingletonHolder {
        private static DatabaseManager INSTANCE = new DatabaseManager();
    }
}
