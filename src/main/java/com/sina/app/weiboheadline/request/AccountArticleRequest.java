/*
 * Builds a request for the "source" endpoint and hands the caller's parameter map straight to the
 * base request constructor; the override adds nothing.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class AccountArticleRequest extends HttpJSONRequest {
    public AccountArticleRequest(Map<String, String> extParams) {
        super(0, "source", extParams);
    }

    @Override
    protected Map<String, String> getExtraParams() {
        return super.getExtraParams();
    }
}
