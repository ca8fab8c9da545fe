/*
 * Gives each cache DAO access to the shared database helper and to the ORMLite DAOs from
 * DatabaseManager. Subclasses get a typed RuntimeExceptionDao from getDao and pass multi-step work
 * to the helper's runTask. Their asynchronous queries return results through ResultCallback.
 */
package com.sina.app.weiboheadline.dao.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.dao.db.DatabaseManager;
import com.sina.app.weiboheadline.dao.db.DatabaseOpenHelper;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.concurrent.Callable;

public abstract class BaseDao {
    /**
     * Captured once in the constructor, so each subclass singleton keeps the helper that
     * DatabaseManager returned when that singleton was built.
     */
    private DatabaseOpenHelper dbHelper;

    public BaseDao() {
        this.dbHelper = DatabaseManager.getInstance()
                .getHelper();
    }

    protected DatabaseOpenHelper getHelper() {
        return dbHelper;
    }

    /**
     * 根据clazz获取对应的dao对象(数据表)
     */
    @SuppressWarnings("unchecked")
    public <T, ID> RuntimeExceptionDao<T, ID> getDao(Class<T> clazz) {
        // Yields null if DatabaseManager throws, and the error is only logged at verbose level, so
        // callers must handle a null dao. The cast is unchecked, so ID is whatever type the caller
        // asks for.
        RuntimeExceptionDao<T, ID> dao = null;
        try {
            dao = (RuntimeExceptionDao<T, ID>) DatabaseManager
                    .getInstance()
                    .getDao(clazz);
        } catch (Exception e) {
            LogPrinter.logVerbose("BaseDBDao", e);
        }
        return dao;
    }

    /**
     * Delegates to the captured helper. How the callable is run, and what happens to its
     * exceptions, is decided by DatabaseOpenHelper.runTask.
     */
    protected <T> void runTask(final Callable<T> doInTransactionCallable) {
        DatabaseOpenHelper helper = getHelper();
        helper.runTask(doInTransactionCallable);
    }

    public interface ResultCallback<T> {
        public void notify(T result);
    }

}
