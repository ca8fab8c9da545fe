/*
 * Relays the system screen-on broadcast as two broadcasts sent through GuardBroadcaster, and
 * ignores any other action or a null intent. register and unregister both use the application
 * context, so they must be called on the same receiver instance.
 */
package com.sina.push.gd.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.push.guard.GuardBroadcaster;
import com.sina.push.gd.util.PushLogger;

public class ScreenOnReceiver extends BroadcastReceiver {
    private static final String logTag = PushLogger.getTag(ScreenOnReceiver.class);

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        // Android delivers ACTION_SCREEN_ON only to receivers registered at runtime, which is why
        // this filter is built in code.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.getApplicationContext().registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.getApplicationContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.debug(logTag, "ScreenOnReceiver intent:" + intent);
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            GuardBroadcaster.sendSibScreenOnBroadcast(context);
            GuardBroadcaster.sendLocalScreenOnBroadcast(context);
        }
    }
}
