/*
 * Reacts to connectivity broadcasts by telling the app whether it is on mobile data or has just
 * reconnected. A dataEnabled reason or a non-Wi-Fi connection clears MainTabActivity.sFirstLaunch
 * and posts MobileNetworkEvent without refreshing. Any other broadcast bumps a counter and, while
 * some network is up, resends RequestManager's pending requests and posts NetworkConnectedEvent.
 */
package com.sina.app.weiboheadline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.event.MobileNetworkEvent;
import com.sina.app.weiboheadline.event.NetworkConnectedEvent;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

public class NetConnectReceiver extends BroadcastReceiver {

    /**
     * Lets exactly one broadcast be swallowed: it is cleared the first time a change arrives while
     * netChangeSeen is true.
     */
    private boolean initialNetChange = true;

    private boolean netChangeSeen = false;

    /**
     * Per-instance count of broadcasts that reach the refresh path; it only appears in toasts.
     */
    private int netChangeCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if("dataEnabled".equals(intent.getStringExtra("reason"))){
            MainTabActivity.sFirstLaunch = false;
            EventBus.getDefault().post(new MobileNetworkEvent());
        } else {
            boolean connected = NetworkUtils.isAnyNetworkConnected(context);
            //非Wifi链接，不刷新
            if (connected && !NetworkUtils.isWifiConnected(context)) {
                MainTabActivity.sFirstLaunch = false;
                EventBus.getDefault().post(new MobileNetworkEvent());
            } else {
                if (NetworkUtils.isAnyNetworkConnected(context) && !NetworkUtils.isWifiConnected(context)) {
                    CommonUtils2.showShortToast("切换到非WIFI");
                }

                netChangeCount++;
                CommonUtils2.showShortToast("收到网络切换的广播【" + netChangeCount + "】");
                if (netChangeSeen && initialNetChange) {
                    initialNetChange = false;
                } else {
                    CommonUtils2.showShortToast("真正的网络切换广播【" + netChangeCount + "】");
                    // A disconnect only updates the count; the refresh and the event happen just
                    // while connected.
                    if (connected) {
                        CommonUtils2.showShortToast("连上网了" + netChangeCount);
                        refreshOnConnected(context, intent);
                        EventBus.getDefault().post(new NetworkConnectedEvent());
                    }
                }
            }
        }
    }

    /**
     * 网络连接成功时的操作
     */
    public void refreshOnConnected(Context context, Intent intent){
        // context and intent are unused; only the pending request queue is flushed.
        RequestManager.getInstance().sendPendingRequests();
    }
}
