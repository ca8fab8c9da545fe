/*
 * Dispatches intents that reach the push proxy, choosing the work by action. A null or empty
 * action, or ACTION_START_PUSH, starts push; ACTION_FETCH_CONFIG fetches guard config; ACTION_GU
 * starts union; any other action is ignored. PushController, GuardConfigFetcher and UnionStarter
 * are each created on first use and kept for later intents. The listener set through setListener
 * is handed to the controller before each start. Failures are logged, and rethrown as
 * GuardDebugException only when debug logging is on.
 */
package com.sina.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.guard.GuardBroadcaster;
import com.sina.push.gd.control.PushController;
import com.sina.push.gd.control.PushListener;
import com.sina.push.gd.config.GuardConfigFetcher;
import com.sina.push.gd.model.ConfigConfig;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.GuardDebugException;
import com.sina.push.gd.model.UnionConfig;
import com.sina.push.gd.union.UnionStarter;
import com.sina.push.gd.util.LogConfig;
import com.sina.push.gd.util.PushLogger;

public class PushProxyFacade {

    private static final String TAG = PushLogger.getTag(PushProxyFacade.class);

    private Context context;

    /**
     * Local guard config. When it is null, the fetch-config and union actions only log an error.
     */
    private GuardConfig guardConfig;

    private GuardConfigFetcher configManager;

    private PushController eventManager;

    private PushListener listener;

    private UnionStarter unionManager;

    public PushProxyFacade(Context context, GuardConfig guardConfig) {
        this.context = context;
        this.guardConfig = guardConfig;
    }

    private void handleStartPush(Intent intent) {
        PushLogger.debug(TAG, "doIntentByStartPush");

        if (eventManager == null) {
            eventManager = PushController.create(context);
        }
        // The listener is applied again on every start, so one set after the first start still
        // reaches the controller. Setting null does not clear a listener already applied.
        if (listener != null) {
            eventManager.setListener(listener);
        }
        eventManager.startPush(intent);
        // Sent after startPush, so the broadcast goes out only if startPush returns without
        // throwing.
        GuardBroadcaster.sendSibProxyStartBroadcast(context);

    }

    private void handleFetchConfig(Intent intent) {
        PushLogger.debug(TAG, "doIntentByFetchConfig");

        if (guardConfig == null || !guardConfig.isAnyEnabled()) {
            PushLogger.error(TAG, "Invalid mLGuardConfig or all off");
            return;
        }

        ConfigConfig lConfigConfig = guardConfig.getConfigConfig();

        // Fetching goes ahead only when getConfigConfig is non-null and isEnabled returns false.
        // In every other case the method only logs.
        if (lConfigConfig != null && !lConfigConfig.isEnabled()) {
            if (configManager == null) {
                configManager = GuardConfigFetcher.create(context);
            }
            configManager.fetchConfig(guardConfig);
        }
        else {
            PushLogger.error(TAG, "Invalid lConfigConfig or isCustom");
        }

    }

    private void handleStartUnion(Intent intent) {
        PushLogger.debug(TAG, "doIntentByStartUnion");
        // Union needs both a config and the local union switch turned on.
        if (guardConfig == null || !guardConfig.isUnionEnabled()) {
            PushLogger.error(TAG, "Invalid mLGuardConfig or local union off");
            return;
        }

        UnionConfig lUnionConfig = guardConfig.getUnionConfig();
        if (unionManager == null) {
            unionManager = UnionStarter.create(context);
        }
        unionManager.start(lUnionConfig);
    }

    public void onHandleIntent(Intent intent) {

        PushLogger.debug(TAG, "doOnHandleIntent intent:" + intent);

        // A null intent returns before the try block, so nothing is thrown even in debug mode.
        if (intent == null) {
            PushLogger.error(TAG, "Null intent.");
            return;
        }

        try {
            String action = intent.getAction();
            PushLogger.debug(TAG, "action:" + action);

            // TextUtils.isEmpty covers both null and "", so an intent with no action starts push.
            if (TextUtils.isEmpty(action) || TextUtils.equals("com.sina.push.ACTION_START_PUSH", action)) {
                PushLogger.debug(TAG, "doIntentByStartPush");
                handleStartPush(intent);
            } else if ("com.sina.push.ACTION_FETCH_CONFIG".equals(action)) {
                PushLogger.debug(TAG, "doIntentByFetchConfig");
                handleFetchConfig(intent);
            } else if ("com.sina.push.ACTION_GU".equals(action)) {
                PushLogger.debug(TAG, "doIntentByStartUnion");
                handleStartUnion(intent);
            }
        }
        catch (Throwable e) {
            PushLogger.errorWithThrowable(TAG, "Catch Throwable when PushProxyFacade doOnHandleIntent", e);

            if (LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(e);
            }
        }
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }
}
