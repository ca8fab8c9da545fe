/*
 * Sends positive feedback for one article to articles/positive_feedback and parses the reply into
 * RelativeRecommendData. The stored object id is added as object_id each time the parameters are
 * built.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendData;

import java.util.Map;

public class PositiveFeedBackRequest extends HttpGsonRequest<RelativeRecommendData> {

    private String objectId;

    public PositiveFeedBackRequest(String objectId) {
        super(0, "articles/positive_feedback");
        this.objectId = objectId;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        params.put("object_id", objectId);
        return params;
    }


}
