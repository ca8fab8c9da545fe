/*
 * Requests the followed-tags feed in one of two ways: from "users/new_tags" with caller
 * parameters, or from a caller-supplied URL with none.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class AttentionFeedRequest extends HttpJSONRequest {

    public final static String  TAG = AttentionFeedRequest.class.getSimpleName();

    public AttentionFeedRequest(Map<String, String> params){
        super(0, "users/new_tags", params);
    }

    public AttentionFeedRequest(String url) {
        super(0, url);
    }
}
