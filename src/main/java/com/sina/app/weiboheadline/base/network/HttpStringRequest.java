/*
 * Request that returns the response body unchanged as a String, turning an empty body into null.
 */
package com.sina.app.weiboheadline.base.network;

import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.Map;

public class HttpStringRequest extends HttpRequest<String>{

    private static final String TAG = "HttpStringRequest";

    public HttpStringRequest(int method, String url) {
        super(method, url);
    }

    public HttpStringRequest(int method, String url, Map<String, String> params) {
        super(method, url, params);
    }

    @Override
    public String parseResponse(String responseBody) {
        // A null or empty body is logged and returned as null, so callers only ever get non-empty
        // text or null.
        if (TextUtils.isEmpty(responseBody)) {
            LogPrinter.logError(HttpRequest.TAG ,"服务器返回数据为空！");
            return null;
        }
        return responseBody;
    }
}
