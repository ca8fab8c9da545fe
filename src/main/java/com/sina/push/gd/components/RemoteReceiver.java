/*
 * Broadcast receiver whose onReceive does nothing, so every broadcast delivered to it is dropped.
 */
package com.sina.push.gd.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
