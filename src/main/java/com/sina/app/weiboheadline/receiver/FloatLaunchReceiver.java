/*
 * Reacts to a broadcast by logging it and opening the floating window through FloatWindowManager,
 * but only when a stored preference allows it.
 */
package com.sina.app.weiboheadline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.floatwindow.FloatWindowManager;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.utils.CommonUtils;

public class FloatLaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.info("FloatLaunchReceiver", "收到开启悬浮窗的广播");
        CommonUtils.log("收到开启悬浮窗的广播");
        // The preference is read again on every broadcast, so switching it off stops later
        // broadcasts from opening the window.
        if (FloatWindowManager.getPrefsFloat(context).open_float_window.getVal()) {
            FloatWindowManager.openFloatWindow(context);
        }
    }
}
