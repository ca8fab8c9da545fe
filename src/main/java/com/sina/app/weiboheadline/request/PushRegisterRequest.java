/*
 * Registers the device for push at push/register. It sends the device key, user agent, the
 * PushHelper alias as regid, optional location text and the push_off flag, reading the static
 * values only when the parameters are built.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.push.PushHelper;

import java.util.Map;

public class PushRegisterRequest extends HttpJSONRequest {
    public static final String TAG = "PushRegisterRequest";
    String gdid;
    String locationInfor;
    int push_off;

    public PushRegisterRequest(String gdid, String locationInfor, int push_off) {
        super(1, "push/register");
        this.gdid = gdid;
        this.locationInfor = locationInfor;
        this.push_off = push_off;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        LogPrinter.logVerbose(TAG, "gdid================>" + gdid);
        // device_key is put even when gdid is null or empty; the value is also written to the
        // verbose log.
        params.put("device_key", gdid);
        if (!TextUtils.isEmpty(BaseConfig.userAgent)) {
            params.put("client_ua", BaseConfig.userAgent);
        }
        // regid is always present and is sent as an empty string when no alias has been set.
        if (!TextUtils.isEmpty(PushHelper.alias)) {
            params.put("regid", PushHelper.alias);
        } else {
            params.put("regid", "");
        }

        // Only null skips location; an empty string is still sent.
        if (null != locationInfor) {
            LogPrinter.logWarn(TAG, "定位信息：" + locationInfor);
            params.put("location", locationInfor);
        }
        // push_off is sent as decimal text, e.g. 1 becomes "1".
        params.put("push_off", String.valueOf(push_off));
        return params;
    }


}
