/*
 * Runs on IntentService's worker thread for each delete intent. It removes the item keyed by the
 * object_id extra from the local-push state held in NotificationMgr's push preferences.
 */
package com.sina.app.weiboheadline.services;

import android.app.IntentService;
import android.content.Intent;

import com.sina.app.weiboheadline.ui.notification.NotificationMgr;

/**
 * 本地推送的通知被用户删除时启动(NotificationMgr 给 push_data_type 32 设置的 deleteIntent，extra object_id)：
 * 把这条推送从存量的本地推送里删掉，和打开文章时一样，不再展示
 */
public class DelNotificationService extends IntentService {

    public DelNotificationService() {
        super("DelNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationMgr.getInstance(getApplicationContext()).getPrefsPush().lpState.delLocalPushItem(intent.getStringExtra("object_id"));
    }
}
