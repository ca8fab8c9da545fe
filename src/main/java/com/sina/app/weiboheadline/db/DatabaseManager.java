/*
 * Holds one process-wide DatabaseHelper, created lazily by init from a given Context or by
 * getHelper from the application object. Both methods lock on the class, so concurrent first calls
 * create only one helper, and a later init is ignored.
 */
package com.sina.app.weiboheadline.db;

import android.content.Context;

import com.sina.app.weiboheadline.application.HeadlineApplication;

public class DatabaseManager {

    static private DatabaseHelper mDatabaseHelper;
    private DatabaseManager(){}

    public static synchronized void init(Context context){
        if (mDatabaseHelper==null){
            mDatabaseHelper = new DatabaseHelper(context);
        }
    }

    public static synchronized DatabaseHelper getHelper(){
        if (mDatabaseHelper==null){
            mDatabaseHelper = new DatabaseHelper(HeadlineApplication.getApplication());
        }
        return mDatabaseHelper;
    }

}
