/*
 * Forwards an incoming external call, carried as an Intent or as ContentValues, to the proxy
 * service named in GuardConfigStore and records the outcome. Both route methods pull the same
 * inputs: a caller name that falls back from "intent_come_from" to "from" to "default", a client
 * id, and all extras as JSON. They then hand these to sendAction. sendAction tries to start the
 * proxy service, turns the result into a code, and passes it to logAction. logAction writes it to
 * the debug log and event log and updates the stored first caller.
 */
package com.sina.push.gd.components;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.guard.GuardBroadcaster;
import com.sina.push.guard.GuardConfigStore;
import com.sina.push.gd.model.ServiceIsRunningException;
import com.sina.push.gd.util.EventLogger;
import com.sina.push.gd.util.ExtrasConverter;
import com.sina.push.gd.util.PushLogger;

import org.json.JSONObject;

public class ActionRouter{
    private static final String logTag = PushLogger.getTag(ActionRouter.class);

    /**
     * Used by GProvider; an empty ContentValues, as sent for query and delete, gives fromName
     * "default" and a null clientId.
     */
    public static void routeValues(Context context, ContentValues values, String action) {

        String proxyService = GuardConfigStore.getProxyService(context);

        String fromName = values.getAsString("intent_come_from");
        if (TextUtils.isEmpty(fromName)) {
            fromName = values.getAsString("from");
        }
        if (TextUtils.isEmpty(fromName)) {
            fromName = "default";
        }

        String clientId = values.getAsString("clientId");
        JSONObject customs = ExtrasConverter.toJson(values);

        sendAction(context, action, proxyService, fromName, clientId, customs);
    }

    /**
     * Same extraction as routeValues but from Intent extras; used by GActivity and GReceiver with
     * their own action names.
     */
    public static void routeIntent(Context context, Intent intent, String action) {

        String proxyService = GuardConfigStore.getProxyService(context);

        String fromName = intent.getStringExtra("intent_come_from");
        if (TextUtils.isEmpty(fromName)) {
            fromName = intent.getStringExtra("from");
        }
        if (TextUtils.isEmpty(fromName)) {
            fromName = "default";
        }

        String clientId = intent.getStringExtra("clientId");
        JSONObject customs = ExtrasConverter.toJson(intent);

        sendAction(context, action, proxyService, fromName, clientId, customs);
    }

    /**
     * Also called directly by PushController with its own state-derived codes, so the code passed
     * to updateFirstFrom is not limited to 0 to 3.
     */
    public static void logAction(Context context, String action, int code, String cid, String from, JSONObject json) {

        PushLogger.debug(logTag, "logAction result:" + code + " clientId:" + cid + " fromName:" + from + " extra:" + json);
        EventLogger.logThirdCall(context, code, cid, from, action, json);
        ExtrasConverter.updateFirstFrom(code, from);
    }

    /**
     * Result codes: 0 started component matches the proxy service, 1 it does not,
     * 2 push service already running, 3 no proxy service configured.
     */
    private static void sendAction(Context context, String action, String proxyService, String fromName, String clientId, JSONObject customs) {

        int errorCode = 0;

        // With no proxy service configured, nothing is started and code 3 is recorded.
        if (TextUtils.isEmpty(proxyService)) {
            PushLogger.error(logTag, "Invalid proxyService from SP.");
            errorCode = 3;
            logAction(context, action, errorCode, clientId, fromName, customs);
        } else {
            // Preset to 2 so that a ServiceIsRunningException from the start attempt leaves
            // "already running" as the recorded result.
            errorCode = 2;
            try {
                // Only ServiceIsRunningException is caught here; any other exception propagates to
                // the calling component's Throwable handler, and logAction is then skipped.
                ComponentName component = GuardBroadcaster.startProxyServiceWaiting(context, proxyService);
                errorCode = ExtrasConverter.isComponentMatch(component, proxyService) ? 0 : 1;
            } catch (ServiceIsRunningException e) {
                // the code stays 2
            }
            logAction(context, action, errorCode, clientId, fromName, customs);
        }
    }
}
