/*
 * Asks "updver/android" for update information using only the base parameters; the override adds
 * nothing.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class CheckUpdateRequest extends HttpJSONRequest {

    public CheckUpdateRequest() {
        super(0, "updver/android");
    }

    @Override
    protected Map<String, String> getExtraParams() {
        return super.getExtraParams();
    }
}
