/*
 * Holds the context and identifiers needed for gdid registration, runs GdidRegisterTask on its own
 * thread, and receives the resulting gdid back from it. handleGdid saves a non-empty gdid as the
 * upload token in PushPreference and broadcasts it inside this app's package.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.content.Intent;

import com.sina.push.MPSConsts;
import com.sina.push.service.message.AppIdentityMessage;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

public class GdidRegistrar {
    /**
     * Package-private, so GdidRegisterTask reads these fields directly when it builds its request.
     */
    Context context;
    PushPreference config;
    String deviceKey;

    String appId;
    String oaid;
    String gdid;


    public GdidRegistrar(Context context,String deviceKey, String appId,
                         String oaid, String gdid) {
        this.context = context;
        this.config = PushPreference.getInstance(context);
        this.deviceKey = deviceKey;
        this.appId = appId;
        this.oaid = oaid;
        this.gdid = gdid;
    }

    /**
     * A null or empty gdid is ignored. The broadcast action ends with the device id, so only
     * receivers registered for that device's action get it, and setPackage keeps it within this
     * app.
     */
    final void handleGdid(String gdid, Context context) {
        if (gdid != null && gdid.length() > 0) {
            Logger.verbose("mpsChannel.operate:params="+gdid);
            Logger.debug("onCatchGdid gdid:" + gdid);
            if(gdid != null && gdid.length() > 0){

                this.config.setUploadToken(gdid);

                Logger.info("onCatchGdid gdid config success");

                AppIdentityMessage identityMsg = new AppIdentityMessage();
                identityMsg.setDeviceId(this.config.getDeviceIdOrDefault());
                identityMsg.setGdid(gdid);

                Logger.info("onCatchGdid gdid config a service message");
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.putExtra("action", MPSConsts.MSG_TYPE_GET_GDID);
                intent.putExtra("KEY_MSG_GDID", identityMsg.toBundle());
                intent.setAction("com.sina.push.msg.broadcast." + this.config.getDeviceIdOrDefault());
                context.sendBroadcast(intent);

                Logger.info("send gdid msg broadcast!");
            }
        }
    }

    public void register() {

        // Each call that is not skipped starts a new thread with a fresh task whose retry count is
        // 0.
        if (!PushUtils.shouldSkipRegister(context)) {
            Thread thread = new Thread(new GdidRegisterTask(this));
            thread.setName("RegisterGdid thread");
            thread.start();
        }
    }
}
