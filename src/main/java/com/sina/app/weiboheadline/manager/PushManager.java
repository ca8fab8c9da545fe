/*
 * Sets up the push client and registers the device's push token with the app server, telling it
 * whether the user has push turned on. registerDefault and registerPush read the pushEnabled
 * setting and pass mode 0 for on or 1 for off to registerPushWithMode, which sends the request and
 * records when it did so.
 */
package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.PushRegisterRequest;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.common.bootstrap.AppGlobals;

import org.json.JSONObject;

public class PushManager{

    public final String tag = getClass().getSimpleName();

    private static PushManager instance;

    public static PushManager getInstance(){
        if(instance == null){
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Fully qualified because this class shares its simple name with the push library's manager.
     */
    private com.sina.push.PushManager pushClient;

    public void initPush(){
        pushClient = com.sina.push.PushManager.getInstance(AppGlobals.getContext());
        pushClient.init("1081", "1081",
                AppInfoUtils.getFromChannel(), AppInfoUtils.getDeviceId());
    }


    public void registerDefault() {
        // The token comes from the stored gdid setting and no regid is sent; without a gdid
        // nothing is registered.
        final String token = SettingsUtils.getSettingsPrefs().gdid.get();
        final String regid = null;
        boolean switchOn = SettingsUtils.getSettingsPrefs().pushEnabled.get();

        int openOrCloseMode = 0;
        if(!switchOn){
            openOrCloseMode = 1;
        }

        registerPushWithMode(token, regid, openOrCloseMode, null, null);
    }

    public void registerPush(String token, String regid,
                              HttpSuccessListener<JSONObject> success,
                              HttpErrorListener error){

        boolean switchOn = SettingsUtils.getSettingsPrefs().pushEnabled.get();
        int openOrCloseMode = 0;
        if(!switchOn){
            openOrCloseMode = 1;
        }

        registerPushWithMode(token, regid, openOrCloseMode, success, error);
    }

    public void registerPushWithMode(String token, String regid, int openOrCloseMode,
                              HttpSuccessListener<JSONObject> success,
                              HttpErrorListener error){

        // An empty token stops here, before any request and before lastRegisterTime is updated.
        if(TextUtils.isEmpty(token)) {
            return;
        }

        // Missing listeners are replaced by ones that only log, so callers may pass null for
        // either.
        if (success == null) {
            success = new HttpSuccessListener() {
                @Override
                public void onSuccess(Object object) {
                    handleResult((JSONObject)object);
                }

                public void handleResult(JSONObject json) {
                    String info = json == null ? "返回值为null" : "返回值为:" + json.toString();
                    LogPrinter.logInfo(tag, info);
                }
            };
        }

        if (error == null) {
            error = new HttpErrorListener() {
                @Override
                public void onError(NetError e) {
                    String errorInfo = e == null ? "返回值NetError为null" : "返回值NetError为:" + e.toString();
                    LogPrinter.logError(tag, errorInfo);
                }
            };
        }

        PushRegisterRequest pushRegistRequest = new PushRegisterRequest(token,regid,openOrCloseMode);
        pushRegistRequest.enqueue(tag, success, error);

        // The time is stored as soon as the request is queued, whether or not it later succeeds.
        SettingsUtils.getSettingsPrefs().lastRegisterTime.put(System.currentTimeMillis()).commit();
    }

    public void unregisterPush(){
        // Closes the client through the library's own instance rather than the pushClient field,
        // so it does not depend on initPush having run.
        com.sina.push.PushManager.getInstance(AppGlobals.getContext()).close();
    }



}
