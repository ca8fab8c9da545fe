/*
 * Fetches startup settings from settings. It adds the token when present and a flag when the
 * stored switch setting is off.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.Map;

/**
 * Description:获取启动参数
 */
public class SettingsRequest extends HttpJSONRequest {

    public SettingsRequest() {
        super(0, "settings");
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        // An empty token leaves the key out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(BaseConfig.token)) {
            params.put("token", BaseConfig.token);
        }

        // st is only ever sent as "1". When the switch is on, the key is omitted rather than sent
        // as "0".
        if (!SettingsUtils.getSettingsPrefs().switchStatus.getValue()) {
            params.put("st", "1");
        }

        // i is set only when AppUtils.isAppInstalled returns true for "com.sina.weibo".
        if (AppUtils.isAppInstalled(HeadlineApplication.getInstance(), "com.sina.weibo")) {
            params.put("i", "com.sina.weibo");
        }
        return params;
    }
}
