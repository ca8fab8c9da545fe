/*
 * Sends "users/delete_tags" to drop one followed object; it mirrors AttentionItemRequest with a
 * different path.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class CancelAttentionItemRequest extends HttpJSONRequest {

    String objectId;

    public CancelAttentionItemRequest(String objectId) {
        super(1, "users/delete_tags");
        this.objectId = objectId;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> map = super.getExtraParams();
        // object_id is left out when objectId is null or empty.
        if(!TextUtils.isEmpty(objectId)){
            map.put("object_id",objectId);
        }
        return map;
    }

}
