/*
 * Queries "users/friendship_followed", sending the stored token and current uid plus a fixed uid
 * value.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class AttentionHeadlineStatusRequest extends HttpJSONRequest {
    public AttentionHeadlineStatusRequest() {
        super(1, "users/friendship_followed");
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> params = super.getExtraParams();
        // uid is the same literal for every user, while cur_uid carries the signed-in account from
        // BaseConfig.
        params.put("token", BaseConfig.token);
        params.put("cur_uid", BaseConfig.uid);
        params.put("uid", "2320711045");
        return params;
    }
}
