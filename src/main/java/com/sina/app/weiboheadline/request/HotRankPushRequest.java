/*
 * Requests "new_pushhotlist" for one hot entry, sending its id as push_tag.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class HotRankPushRequest extends HttpJSONRequest {
    String hotId;
    public HotRankPushRequest(String id) {
        super(0, "new_pushhotlist");
        hotId = id;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> map = super.getExtraParams();
        // push_tag is put even when the id is null.
        map.put("push_tag",hotId);
        return map;
    }
}
