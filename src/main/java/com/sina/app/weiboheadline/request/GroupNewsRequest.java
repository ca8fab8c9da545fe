/*
 * Requests "users/notice" with only the base parameters; the override adds nothing.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class GroupNewsRequest extends HttpJSONRequest {
    public GroupNewsRequest() {
        super(0, "users/notice");
    }

    @Override
    protected Map<String, String> getExtraParams() {
        return super.getExtraParams();
    }

}
