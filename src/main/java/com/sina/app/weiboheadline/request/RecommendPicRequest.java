/*
 * Requests slides related to one article from articles/related_slide and parses them into
 * RecommendPicResult. object_id is sent only when non-empty.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.RecommendPicResult;

import java.util.Map;

public class RecommendPicRequest extends HttpGsonRequest<RecommendPicResult> {

    private int pagesize;
    private String object_id;

    public RecommendPicRequest(int pagesize, String object_id) {
        super(0, "articles/related_slide");
        this.pagesize = pagesize;
        this.object_id = object_id;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();
        if (!TextUtils.isEmpty(object_id)) {
            params.put("object_id", object_id);
        }

        // String.valueOf of an int is never empty, so pagesize is always sent, including 0 or
        // negative values; e.g. 10 goes as "10".
        if (!TextUtils.isEmpty(String.valueOf(pagesize))) {
            params.put("pagesize", String.valueOf(pagesize));
        }
        return params;
    }

}
