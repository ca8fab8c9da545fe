/*
 * Sends a "users/create_tags" request for one object id; it is the counterpart of
 * CancelAttentionItemRequest.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class AttentionItemRequest extends HttpJSONRequest {
    String objectId;
    public AttentionItemRequest(String objectId) {
        super(1, "users/create_tags");
        this.objectId = objectId;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> map = super.getExtraParams();
        // A null or empty objectId sends the request without object_id.
        if(!TextUtils.isEmpty(objectId)){
            map.put("object_id",objectId);
        }
        return map;
    }

}
