/*
 * Mirror of BootReceiver: records the time through GuardConfigStore when BootReceiver's enabled
 * setting is not default, then resets BootReceiver to its default state.
 */
package com.sina.push.gd.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.guard.GuardConfigStore;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!ComponentUtil.isComponentDefault(context, BootReceiver.class.getCanonicalName())) {
            GuardConfigStore.saveBootGuardTime(context, System.currentTimeMillis());
        }
        ComponentUtil.resetComponentState(context, BootReceiver.class.getCanonicalName());
    }
}
