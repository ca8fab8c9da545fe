/*
 * Fetches the current user's profile. The uid comes from BaseConfig.uid when the parameters are
 * built, not at construction, so a later change to it is picked up.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**
 * Description: 获取用户信息 Request
 */
public class ProfileInfoRequest extends HttpJSONRequest {


    public ProfileInfoRequest() {
        super(0, "profile");
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        params.put("uid", BaseConfig.uid);
        return params;
    }

}
