/*
 * Lazily creates one shared instance that owns a started DBTaskQueue, and turns contact saves and
 * reads into tasks on that queue. Each method returns at once, and the work runs later on the
 * queue's thread.
 */
package com.sina.app.weiboheadline.dao.db;

import com.sina.app.weiboheadline.dao.task.DBTask;
import com.sina.app.weiboheadline.dao.task.ReadLatestContactsTask;
import com.sina.app.weiboheadline.dao.task.SaveLatestContactsTask;
import com.sina.app.weiboheadline.ui.model.WeiboContact;

import java.util.List;

/**
 * 保存到数据库
 */
public class DBUtils {

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile DBUtils mDBUtil;
    private DBTaskQueue mDBTaskQueue;

    private static String TAG = "DBUtils";

    private DBUtils() {
        mDBTaskQueue = new DBTaskQueue();
        mDBTaskQueue.start();
    }

    public static DBUtils getInstance() {
        if (mDBUtil ==null) {
            synchronized (DBUtils.class) {
                if (mDBUtil == null) {
                    mDBUtil = new DBUtils();
                }
            }
        }
        return mDBUtil;
    }

    /** 保存最近联系人列表 */
    public void saveLatestContacts(List<WeiboContact> data) {
        // A null list is ignored and queues nothing.
        if (data!=null) {
            SaveLatestContactsTask task = new SaveLatestContactsTask(data);
            mDBTaskQueue.add(task);
        }
    }

    /** 保存最近联系人 */
    public void saveLatestContact(WeiboContact data) {
        if (data!=null) {
            SaveLatestContactsTask task = new SaveLatestContactsTask(data);
            mDBTaskQueue.add(task);
        }
    }

    /** 读取联系人 */
    public void readLatestContacts(int count, DBTask.DBListener listener) {
        ReadLatestContactsTask readLatestContacts = new ReadLatestContactsTask(count);
        // The listener is set before the task is queued, so it is in place before the dispatcher
        // can run it.
        readLatestContacts.setDBListener(listener);
        mDBTaskQueue.add(readLatestContacts);
    }

}
