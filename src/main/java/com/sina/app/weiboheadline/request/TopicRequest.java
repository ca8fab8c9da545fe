/*
 * Fetches one article through articles/show, with object_id taken from topicId and article_id from
 * newId.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class TopicRequest extends HttpJSONRequest {

    String newId;
    String topicId;

    public TopicRequest(String newId, String topicId) {
        super(0, "articles/show");
        this.newId = newId;
        this.topicId = topicId;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        //object_id等于null是空string
        params.put("object_id", topicId == null ? "" : topicId);
        // article_id follows the same null-to-empty rule, so both keys are always present.
        params.put("article_id", newId == null ? "" : newId);
        return params;
    }
}
