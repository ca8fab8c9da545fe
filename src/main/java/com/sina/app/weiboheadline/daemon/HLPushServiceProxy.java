/*
 * IntentService that forwards each received intent to a push-library facade and does nothing when
 * running on an emulator. Intents are handled one at a time on the service's worker thread. The
 * PushManager and the facade are created lazily on the first intent and reused while this service
 * instance lives. The facade is configured by PushHelper.buildPushConfig, and its listener's
 * onInit hook initializes the PushManager with the channel and device id.
 */
package com.sina.app.weiboheadline.daemon;

import android.app.IntentService;
import android.content.Intent;

import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.push.PushManager;
import com.sina.push.PushProxyFacade;

/**
 * 启动Push的IntentService
 */
public class HLPushServiceProxy extends IntentService {
    private final static String TAG = HLPushServiceProxy.class.getSimpleName();
    private PushManager pushManager;
    private PushProxyFacade pushService;

    /**
     * Creates an IntentService.
     */
    public HLPushServiceProxy() {
        // Android instantiates services through the no-argument constructor; the name passed on
        // also names the IntentService worker thread.
        this(TAG);

    }

    public HLPushServiceProxy(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!AppState.isEmulator) {
            if (pushManager == null) {
                pushManager = PushManager.getInstance(getApplicationContext());
            }
            if (pushService == null) {
                pushService = new PushProxyFacade(getApplicationContext(), PushHelper.buildPushConfig(getApplication()
                        .getPackageName()));
                pushService.setListener(new com.sina.push.gd.control.PushListener() {
                    @Override
                    public void onInit() {
                        // Relies on pushManager having been assigned above before the facade can
                        // call back into this listener.
                        pushManager.init("1081", "1081", AppUtils.getFromChannel(), AppUtils.getDeviceId());
                    }

                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onAwake() {

                    }

                    @Override
                    public boolean shouldStart() {
                        return false;
                    }
                });

            }

            pushService.onHandleIntent(intent);
        }
    }
}
