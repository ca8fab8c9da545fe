/*
 * Posts the caller's map, with method code 1, to whatever endpoint name the caller passes as
 * method.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**赞功能请求*/
public class PraiseRequest extends HttpJSONRequest {
    public PraiseRequest(String method, Map<String, String> data) {
        super(1, method, data);
    }

}
