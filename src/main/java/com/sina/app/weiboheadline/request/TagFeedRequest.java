/*
 * Loads a tag feed from articles/home_timeline/ using the parameter map the caller hands in.
 * getExtraParams adds nothing beyond the base result.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 标签流请求
 */

public class TagFeedRequest extends HttpJSONRequest {

    public static final String TAG = "TagFeedRequest";

    public TagFeedRequest(HashMap<String, String> params) {
        super(0, "articles/home_timeline/", params);

    }

    /**
     * The tag is passed straight to HttpRequest.cancelPendingRequests; nothing here limits the
     * cancellation to tag-feed requests.
     */
    public static void cancelPendingRequests(String tag) {
        HttpRequest.cancelPendingRequests(tag);
    }

    @Override
    protected Map<String, String> getExtraParams() {
        return super.getExtraParams();
    }
}
