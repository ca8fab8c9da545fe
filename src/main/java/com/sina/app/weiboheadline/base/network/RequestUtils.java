/*
 * Builds the public query parameters that describe the device, app, user and network, together
 * with a time-based signature. A new map is built on each call, so time and sign are fresh for
 * every request that uses it.
 */
package com.sina.app.weiboheadline.base.network;

import android.os.Build;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.push.util.Md5Utils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.HashMap;

public class RequestUtils {
    /**
     * 获取公共参数
     * @return  参数map
     */
    public static HashMap<String, String> getPublicParams() {
        HashMap<String, String> params = new NetParamHashMap();
        // Unix time in whole seconds; this one value feeds both sign and time, so the two always
        // agree.
        long currSec = System.currentTimeMillis() / 1000;
        LogPrinter.logVerbose("time", currSec + "");
        params.put("ac", NetworkUtils.getNetworkTypeName());
        // The signature is the MD5 hex of the seconds text joined with SIGN_CODE; for example,
        // currSec 1000 signs the string "1000" + SIGN_CODE.
        params.put("sign", Md5Utils.md5Hex(currSec + SdkRequestUtils.SIGN_CODE));
        params.put("time", String.valueOf(currSec));
        params.put("vt", "3");
        params.put("from", AppUtils.getFromChannel());
        params.put("wm", AppUtils.getDeviceId());
        params.put("imei", SdkRequestUtils.getIMEI());
        params.put("cur_uid", BaseConfig.uid);
        params.put("ip", CommonUtils2.getLocalIpAddress());
        params.put("aid", WbSdkManager.getAid());
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("did", SettingsUtils.getSettingsPrefs().deviceIdStore.get());
        params.put("ua", CommonUtils2.getUserAgent());
        return params;
    }
}
