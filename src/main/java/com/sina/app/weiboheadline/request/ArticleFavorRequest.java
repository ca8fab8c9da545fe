/*
 * Wraps the caller's parameter map into a JSON request to the storefav endpoint, method code 0.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class ArticleFavorRequest extends HttpJSONRequest {

    public ArticleFavorRequest(Map<String, String> params) {
        super(0, "storefav", params);
    }

}
