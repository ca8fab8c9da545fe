/*
 * Wraps the caller's parameters into a JSON request to ads/ck, method code 0.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class UVEAdsRequest extends HttpJSONRequest {

    public UVEAdsRequest(Map<String, String> params) {
        super(0, "ads/ck", params);
    }

}
