package com.sina.app.weiboheadline.ui.model;

import android.app.PendingIntent;

/**
 * Pairs a notification id with its intent (and, for NotificationMgr, its delete intent); none changes
 * after construction.
 */
public class NotifyData {
    private int notifyId;
    private PendingIntent pIntent;
    private PendingIntent delIntent;

    public NotifyData(int notifyId,PendingIntent pIntent){
        this.notifyId = notifyId;
        this.pIntent = pIntent;
    }

    public NotifyData(int notifyId, PendingIntent pIntent, PendingIntent delIntent) {
        this(notifyId, pIntent);
        this.delIntent = delIntent;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public PendingIntent getpIntent() {
        return pIntent;
    }

    public PendingIntent getDelIntent() {
        return delIntent;
    }

}
