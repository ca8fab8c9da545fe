/*
 * Posts not-interested feedback to users/uninterested/ with the item's object id, mid, category
 * and reason. Each is sent only when non-empty, so a report may carry any subset of them, or none
 * beyond the base parameters.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**
 * Description:每条新闻下面的反馈
 */
public class UninterestedRequest extends HttpJSONRequest {

    String objectid;
    String mid;
    String category;
    String reason;

    public UninterestedRequest(String objectid, String mid, String category, String reason) {
        super(1, "users/uninterested/");
        this.objectid = objectid;
        this.mid = mid;
        this.category = category;
        this.reason = reason;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();

        if (!TextUtils.isEmpty(objectid)) {
            params.put("object_id", objectid);
        }
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", mid);
        }
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        if (!TextUtils.isEmpty(reason)) {
            // The single reason string goes out unchanged under the plural key reasons.
            params.put("reasons", reason);
        }
        return params;
    }


}
