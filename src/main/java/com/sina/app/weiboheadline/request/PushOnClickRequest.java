/*
 * Reports a push notification click to users/push_behavior. The constructor fixes the values, and
 * getExtraParams sends only the non-empty ones.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class PushOnClickRequest extends HttpJSONRequest {
    String object_id;
    String channel;
    String cur_uid;
    /**
     * This "0" default never survives, because the constructor always overwrites it with the type
     * argument, even a null one.
     */
    String type = "0";


    /**
     * When logged in, BaseConfig.uid replaces the cur_uid argument. Otherwise an empty or null
     * argument becomes "0", so a logged-out click always carries cur_uid.
     */
    public PushOnClickRequest(String object_id, String channel, String type, String cur_uid) {
        super(1, "users/push_behavior");
        this.object_id = object_id;
        this.type = type;
        this.channel = channel;
        if (BaseConfig.isLoggedIn()) {
            this.cur_uid = BaseConfig.uid;
        } else {
            this.cur_uid = TextUtils.isEmpty(cur_uid) ? "0" : cur_uid;
        }
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();

        if (!TextUtils.isEmpty(object_id)) {
            params.put("object_id", object_id);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        if (!TextUtils.isEmpty(cur_uid)) {
            params.put("cur_uid", cur_uid);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        return params;
    }
}
