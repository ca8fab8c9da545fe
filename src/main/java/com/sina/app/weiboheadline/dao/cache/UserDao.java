/*
 * Stores the current User as a cached row in the local database. insertUser and clearUser each run
 * on a background SimpleAsyncTask and report failures only to the log. queryUser reads on the
 * caller's thread and returns the first stored row or null.
 */
package com.sina.app.weiboheadline.dao.cache;

import android.database.sqlite.SQLiteException;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.dao.db.DatabaseManager;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.common.b.async.SimpleAsyncTask;

import java.util.List;

public class UserDao extends BaseDao {

    private static UserDao instance = new UserDao();

    public static UserDao getInstance() {
        return instance;
    }

    private UserDao() {

    }

    public void insertUser(User user) {
        new SimpleAsyncTask<User, Void>(){

            @Override
            public Void runInBackground(User... params) {
                User user = params[0];
                try {
                    // The table is cleared before create, so after a successful insert the user
                    // just written is the only row; if create then fails, the table is left empty.
                    DatabaseManager.getInstance().clearTable(User.class);
                    RuntimeExceptionDao<User, String> userAnspDao = getDao(User.class);
                    userAnspDao.create(user);
                } catch (Exception e) {
                    LogPrinter.logError("UserDao", "insertUser error", e);
                }
                return null;
            }
        }.execute(user);
    }


    /**
     * Runs on the calling thread. It returns null when the table is empty or when an
     * SQLiteException is thrown, and otherwise the first row from queryForAll.
     */
    public User queryUser() {
        LogPrinter.logInfo("UserDao", "queryUserStart:" + System.currentTimeMillis());
        User user = null;
        try {
            RuntimeExceptionDao<User, String> userAnspDao = getDao(User.class);
            List<User> users = userAnspDao.queryForAll();
            if (users != null && users.size() > 0) {
                user = users.get(0);
            }
        } catch (SQLiteException e) {
            LogPrinter.logError("UserDao", "SQLiteException:" + e.toString());
        }
        return user;
    }

    public void clearUser() {

        new SimpleAsyncTask<Void, Void>() {

            @Override
            public Void runInBackground(Void... params) {
                LogPrinter.logInfo("UserDao", "clearUserStart:" + System.currentTimeMillis());
                try {
                    // Uses the same table clear as insertUser, but in the background with no
                    // follow-up insert; any exception is only logged.
                    DatabaseManager.getInstance().clearTable(User.class);
                } catch (Exception e) {
                    LogPrinter.logError("UserDao", "queryUser error");
                }
                return null;
            }
        }.execute();
    }

}
