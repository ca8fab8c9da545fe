/*
 * Base for database migrations: a subclass's upgrade moves data from oldVersion, and can call
 * createSchema to create each table the helper lists.
 */
package com.sina.common.b.async;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sina.common.db.async.DatabaseHelper;

import java.sql.SQLException;

/**
 * 数据库版本升级：子类在 upgrade 中按旧版本号迁移，createSchema 补建所有尚不存在的表。
 */
public abstract class DatabaseUpgrader {
    private final DatabaseHelper databaseHelper;

    public DatabaseUpgrader(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public abstract void upgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                 int oldVersion, int newVersion) throws SQLException;

    protected void createSchema(SQLiteDatabase database, ConnectionSource connectionSource)
            throws SQLException {
        for (Class table : databaseHelper.getTableClasses()) {
            // Tables that already exist are left as they are, rows included.
            TableUtils.createTableIfNotExists(connectionSource, table);
        }
    }
}
