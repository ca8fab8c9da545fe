package com.sina.common.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sina.common.b.async.DatabaseUpgrader;
import com.sina.common.db.async.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * ORMLite 数据库帮助类：子类在 populateTableClasses 中列出数据表，创建库时建表，
 * 版本升高时交给 createDatabaseUpgrader 返回的升级器。
 */
public abstract class BaseDatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseHelper {
    private static final String TAG = "BaseDatabaseHelper";

    private List<Class> tableClasses;

    public BaseDatabaseHelper(Context context, String databaseName,
                              SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    protected abstract void populateTableClasses(List<Class> supportTables, List<Class> ormTables);

    protected abstract DatabaseUpgrader createDatabaseUpgrader(BaseDatabaseHelper helper);

    @Override
    public synchronized List<Class> getTableClasses() {
        if (tableClasses == null) {
            List<Class> ormTables = new ArrayList<>();
            populateTableClasses(new ArrayList<Class>(), ormTables);
            tableClasses = ormTables;
        }
        return tableClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class table : getTableClasses()) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            Log.e(TAG, "create tables failed", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            createDatabaseUpgrader(this).upgrade(database, connectionSource, oldVersion, newVersion);
        } catch (SQLException e) {
            Log.e(TAG, "upgrade from " + oldVersion + " to " + newVersion + " failed", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 在一个事务中执行 task，出错时回滚并返回 null。
     */
    public <T> T runTask(Callable<T> task) {
        try {
            return TransactionManager.callInTransaction(connectionSource, task);
        } catch (SQLException e) {
            Log.e(TAG, "runTask failed", e);
            return null;
        }
    }

    /**
     * 清空表中的数据，表本身保留。
     */
    public void resetTable(Class table) {
        try {
            TableUtils.clearTable(connectionSource, table);
        } catch (SQLException e) {
            Log.e(TAG, "resetTable failed", e);
        }
    }

    /**
     * 表不存在时创建它。
     */
    public void prepareTable(Class table) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, table);
        } catch (SQLException e) {
            Log.e(TAG, "prepareTable failed", e);
        }
    }
}
