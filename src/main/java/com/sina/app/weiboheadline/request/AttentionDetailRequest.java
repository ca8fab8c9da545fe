/*
 * Requests tag detail from "new_tags" for one object. The static factory instead builds a plain
 * request on a given URL.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class AttentionDetailRequest extends HttpJSONRequest {

    /**
     * Returns a base HttpJSONRequest rather than this subclass, so no object_id is added; the
     * argument becomes the request URL.
     */
    public static HttpJSONRequest createAttentionDetailRequest(String feedIdMore) {
        return new HttpJSONRequest(0, feedIdMore);
    }

    private String id;
    public AttentionDetailRequest(String id) {
        super(0, "new_tags");
        this.id = id;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> map = super.getExtraParams();
        // object_id is omitted for a null or empty id.
        if(!TextUtils.isEmpty(id)){
            map.put("object_id",id);
        }
        return map;
    }
}
