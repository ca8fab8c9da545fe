/*
 * Fetches hot search words from "search/hot_word" and parses them into HotWordResult; the
 * no-argument constructor passes null parameters.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.HotWordResult;

import java.util.Map;

public class HotWordsRequest extends HttpGsonRequest<HotWordResult> {

    public HotWordsRequest() {
        this(null);
    }

    public HotWordsRequest(Map<String, String> params) {
        super(0, "search/hot_word", params);
    }
}
