/*
 * Drives the push connection when a start request arrives. startPush reads the caller name, client
 * id and extras from the Intent and notifies the listener. It then picks an action from
 * PushManager's connection state. State 0 runs init. State 1 runs awake, which also starts
 * SinaPushService in this package. State 2 runs refresh, which calls pushManager.refresh only once
 * the shared timer is at least 540 seconds old. init, awake and the constructor reset that timer;
 * refresh does not.
 */
package com.sina.push.gd.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.PushManager;
import com.sina.push.gd.components.ActionRouter;
import com.sina.push.gd.util.ElapsedTimer;
import com.sina.push.gd.util.ExtrasConverter;
import com.sina.push.gd.util.PushLogger;
import com.sina.push.service.SinaPushService;

import org.json.JSONObject;

public class PushController{

    public static String fromName = "";
    public static long lastStart = 0;

    private static final String logTag = PushLogger.getTag(PushController.class);

    private Context appContext = null;
    private PushManager pushManager = null;
    /**
     * Static, and each constructor call replaces it, so creating a second controller restarts the
     * 540-second window for every instance.
     */
    private static ElapsedTimer timer;

    private PushListener listener;

    private PushController(Context appContext) {

        this.appContext = appContext;
        pushManager = PushManager.getInstance(this.appContext);
        timer = new ElapsedTimer();
        timer.refresh();
    }

    /**
     * Keeps only the application context, so the controller holds no reference to a short-lived
     * Activity or Service.
     */
    public static PushController create(Context context) {

        context = context.getApplicationContext();
        return new PushController(context);
    }

    private void init() {

        PushLogger.debug(logTag, "doInit");
        timer.refresh();
        if (null != listener) listener.onInit();
    }

    private void awake() {

        PushLogger.debug(logTag, "doAwake");
        timer.refresh();
        if(null != listener) listener.onAwake();

        Intent intent = new Intent();
        intent.setClassName(appContext.getPackageName(), SinaPushService.class.getCanonicalName());
        appContext.startService(intent);
    }

    private void refresh() {

        PushLogger.debug(logTag, "doRefresh");

        long max_expire = 540L;
        // Example: with the timer last set at t=1000 s, a refresh at t=1300 is skipped (300 < 540)
        // and one at t=1540 goes through; since nothing here resets the timer, every later state-2
        // call also goes through until init or awake runs.
        if (timer.isExpired(max_expire)) {
            if (null != listener) listener.onRefresh();
            pushManager.refresh();
        } else {
            PushLogger.debug(logTag, "doRefresh too frequence");
        }
    }

    public void startPush(Intent intent) {

        long startCode = intent.getLongExtra("start_code", -1L);

        // This local shadows the static fromName field, which startPush leaves unchanged.
        String fromName = intent.getStringExtra("intent_come_from");
        if (TextUtils.isEmpty(fromName)) {
            fromName = intent.getStringExtra("from");
        }
        if (TextUtils.isEmpty(fromName)) {
            fromName = "default";
        }

        String clientId = intent.getStringExtra("clientId");

        PushLogger.debug(logTag, "startPush startCode:" + startCode + " fromName:" + fromName + " clientId:" + clientId);

        JSONObject extra = ExtrasConverter.toJson(intent);

        // A missing listener is only logged; the state switch still runs, just without callbacks.
        if(null == listener) {
            PushLogger.error(logTag, "Null mPushListener, application has to get uid & gsid first.");
        }
        // The boolean returned by shouldStart is not used, so a listener cannot veto the start
        // here.
        if(null != listener) listener.shouldStart();

        int state = pushManager.getConnectionState();

        switch (state) {
            case 0: // didn't init.
                init();
                break;
            case 1:
                awake();
                break;
            case 2:
                refresh();
                break;
            // Unknown states return early, so nothing is logged for them.
            default:
                return;
        }

        // only starts with the default start code are logged
        if(-2L != startCode && startCode == -1L){
            // startCode is -1 when the Intent has no start_code extra; the connection state is
            // turned into a result code by ExtrasConverter.mapFromCode.
            ActionRouter.logAction(appContext, "action_service", ExtrasConverter.mapFromCode(state), clientId, fromName, extra);
        }

    }

    /**
     * Must be set before startPush for the init, awake and refresh callbacks to fire.
     */
    public void setListener(PushListener listener) {

        this.listener = listener;
    }
}
