/*
 * Sends a push setting change to users/push_switch. type, cur_uid and value are stored as given,
 * and each is sent only when non-empty, so an empty value leaves the value key out.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class PushSwitchRequest extends HttpJSONRequest {
    public static final String TAG = "PushSwitchRequest";
    private String type;
    private String value;
    private String cur_uid;

    /**
     * The argument order is type, cur_uid, value; swapping the last two at a call site would send
     * the user id as the setting value.
     */
    public PushSwitchRequest(String type, String cur_uid, String value) {
        super(1, "users/push_switch");
        this.type = type;
        this.value = value;
        this.cur_uid = cur_uid;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(cur_uid)) {
            params.put("cur_uid", cur_uid);
        }
        if (!TextUtils.isEmpty(value)) {
            params.put("value", value);
        }
        return params;
    }
}
