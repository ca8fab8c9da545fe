/*
 * Assembles an install-log request to an absolute URL rather than a relative path. getExtraParams
 * starts from the base parameters and adds device identifiers, model and product names, channel
 * and network type code. It also adds the user and SDK ids when they are available.
 */
package com.sina.app.weiboheadline.request;

import android.os.Build;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.Map;

public class AppLaunchRequest extends HttpJSONRequest {

    public AppLaunchRequest() {
        super(1, "http://api.weibo.cn/2/client/addlog?act=install");

    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> params = super.getExtraParams();
        params.put("imsi", BaseConfig.subscriberId);
        params.put("imei", BaseConfig.deviceId);
        params.put("mobile_type", Build.MODEL);
        // uid is added only for a logged-in user.
        if (BaseConfig.isLoggedIn()) {
            params.put("uid", BaseConfig.uid);
        }
        // A newUserFlag of 0 reports the launch as NEW; any other value reports COVER.
        if (SettingsUtils.getSettingsPrefs().newUserFlag.get() == 0) {
            params.put("type", "NEW");
        } else {
            params.put("type", "COVER");
        }
        params.put("wm", AppUtils.getDeviceId());
        params.put("from", AppUtils.getFromChannel());
        // device_id is left out when the SDK returns a null or empty aid.
        String aid = WbSdkManager.getAid();
        if (!TextUtils.isEmpty(aid)) {
            params.put("device_id", aid);
        }
        params.put("device_name", Build.PRODUCT);
        params.put("agency", NetworkUtils.getNetworkTypeCode());
        return params;
    }

}
