/*
 * On boot, records the current time through GuardConfigStore when ShutdownReceiver's enabled
 * setting is not the default, then resets that setting to default. ShutdownReceiver runs the
 * mirror-image check on this receiver.
 */
package com.sina.push.gd.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.guard.GuardConfigStore;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!ComponentUtil.isComponentDefault(context, ShutdownReceiver.class.getCanonicalName())) {
            GuardConfigStore.saveBootGuardTime(context, System.currentTimeMillis());
        }
        ComponentUtil.resetComponentState(context, ShutdownReceiver.class.getCanonicalName());
    }
}
