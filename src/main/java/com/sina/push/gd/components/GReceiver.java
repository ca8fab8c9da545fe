/*
 * Broadcast receiver that forwards each received Intent to ActionRouter under "action_receiver".
 * Any Throwable is logged and swallowed so a bad broadcast does not crash the process, except when
 * debug logging is on, where it is rethrown as GuardDebugException.
 */
package com.sina.push.gd.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.gd.model.GuardDebugException;
import com.sina.push.gd.util.LogConfig;
import com.sina.push.gd.util.PushLogger;

public class GReceiver extends BroadcastReceiver {

    private static final String logTag = PushLogger.getTag(GReceiver.class);

    private void forwardIntent(Context context, Intent intent) {

        ActionRouter.routeIntent(context, intent, "action_receiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            forwardIntent(context, intent);
        } catch (Throwable t) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable when GReceiver onReceive", t);
            if(LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(t);
            }
        }
    }
}
