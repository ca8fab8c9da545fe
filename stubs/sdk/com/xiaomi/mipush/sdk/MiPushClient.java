package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push client (a push channel; Xiaomi's push server is not rebuilt).
 * Registering completes on the device: the stand-in keeps a registration id for the app and
 * delivers the "register" command result to the app's PushMessageReceiver, as the real client
 * does after its server answers; unregistering forgets the id. Click reports go to Xiaomi's
 * server and are dropped.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    private static final String PREFS = "mipush_standin";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("reg_id", regId).apply();
        }
        List<String> arguments = new ArrayList<>();
        arguments.add(regId);
        deliver(context, new MiPushCommandMessage(COMMAND_REGISTER, arguments, 0L));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("reg_id").apply();
        deliver(context, new MiPushCommandMessage(COMMAND_UNREGISTER, new ArrayList<String>(), 0L));
    }

    public static void reportMessageClicked(Context context, String messageId) {
    }

    /**
     * Hands a command result to the app's receivers of PushMessageReceiver.ACTION_RECEIVE_MESSAGE.
     */
    private static void deliver(Context context, MiPushCommandMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
