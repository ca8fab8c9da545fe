/*
 * On a screen-unlock broadcast, logs the event and starts PushService with an integer extra that
 * tells the service which kind of notification data to handle.
 */
package com.sina.app.weiboheadline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.services.PushService;
import com.sina.app.weiboheadline.utils.CommonUtils;

public class ScreenUnlockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.info("ScreenUnlockReceiver", "收到屏幕解锁的广播");
        CommonUtils.log("收到解锁的广播");

        Intent i = new Intent(context, PushService.class);
        i.putExtra("notify_data_type", 2);
        // startService creates the service if it is not running, or delivers the intent to the
        // running instance.
        context.startService(i);
    }
}
