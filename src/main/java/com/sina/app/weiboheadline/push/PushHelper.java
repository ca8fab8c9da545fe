/*
 * Registers or unregisters the MiPush client according to the pushEnabled setting, so calling
 * initPush again after the setting changes applies the new state.
 */
package com.sina.app.weiboheadline.push;

import android.content.Context;

import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushHelper {

    public static String alias = "";

    public static void initPush(Context context){

        boolean pushStatus = SettingsUtils.getSettingsPrefs().pushEnabled.get();

        if (pushStatus) {
            MiPushClient.registerPush(context, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
        }else{
            MiPushClient.unregisterPush(context);
        }

    }

}
