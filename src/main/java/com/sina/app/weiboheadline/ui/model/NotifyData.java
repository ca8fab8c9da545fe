package com.sina.app.weiboheadline.ui.model;

import android.app.PendingIntent;

/**
 * Pairs a notification id with its intent; neither changes after construction.
 */
public class NotifyData {
    private int notifyId;
    private PendingIntent pIntent;

    public NotifyData(int notifyId,PendingIntent pIntent){
        this.notifyId = notifyId;
        this.pIntent = pIntent;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public PendingIntent getpIntent() {
        return pIntent;
    }

}
