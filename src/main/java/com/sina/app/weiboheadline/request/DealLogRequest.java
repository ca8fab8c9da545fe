/*
 * Reports an install deal log to "deallog" and parses the reply into Result through Gson.
 * uploadDealRequest is the one-call entry point. It builds the request for a type and enqueues it
 * under the given tag, with listeners that only log success or failure. Device, channel and
 * account fields come from BaseConfig and AppUtils when the parameters are built, so they reflect
 * values at send time.
 */
package com.sina.app.weiboheadline.request;

import android.os.Build;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.response.Result;
import com.sina.app.weiboheadline.utils.AppUtils;

import java.util.Map;

public class DealLogRequest extends HttpGsonRequest<Result> {
    /**
     * Type values meant for the constructor; the chosen one is sent as the type parameter.
     */
    public static final String TYPE_NEW = "New";
    public static final String TYPE_COVER = "Cover";

    String type = TYPE_NEW;
    public DealLogRequest(String type) {
        super(1, "deallog");
        this.type = type;
    }

    public static void uploadDealRequest(final String type,String tag){
        HttpSuccessListener<Result> listener = new HttpSuccessListener<Result>() {

            @Override
            public void onSuccess(Result object) {
                LogPrinter.logVerbose("UpdateLogManger", "success");
            }
        };
        HttpErrorListener errorListener = new HttpErrorListener() {

            @Override
            public void onError(NetError error) {
                LogPrinter.logVerbose("UpdateLogManger", "fail");
            }
        };
        // Neither listener reports back to the caller, so the outcome is visible only in verbose
        // logs.
        DealLogRequest request = new DealLogRequest(type);
        request.enqueue(tag, listener, errorListener);
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> params = super.getExtraParams();
        params.put("act", "install");
        params.put("wm", AppUtils.getDeviceId());
        params.put("imei", BaseConfig.deviceId);
        params.put("from", AppUtils.getFromChannel());
        params.put("mobile_type", Build.MODEL);
        params.put("agency", BaseConfig.agency);
        params.put("imsi", BaseConfig.subscriberId);
        // uid is sent only when non-empty; every other field is put even if null.
        if(!TextUtils.isEmpty(BaseConfig.uid)){
            params.put("uid",BaseConfig.uid);
        }
        params.put("type",type);
        return params;
    }
}
