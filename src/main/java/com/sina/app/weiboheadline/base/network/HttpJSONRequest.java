/*
 * Request that parses the response body into an org.json JSONObject and stamps it with the login
 * state, so callers can see whether the user was logged in when the request was built.
 */
package com.sina.app.weiboheadline.base.network;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.Map;

import org.json.JSONObject;

public class HttpJSONRequest extends HttpRequest<JSONObject>{

    private static final String TAG = "HttpJSONRequest";
    /**
     * @param  method 请求类型
     * @param  url 请求的url
     */
    public HttpJSONRequest(int method, String url) {
        super(method,url);
    }

    public HttpJSONRequest(int method, String url, Map<String, String> params) {
        super(method, url, params);
    }

    @Override
    public JSONObject parseResponse(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // The value comes from mLoginStatus, captured in the constructor rather than when the
            // response arrives.
            jsonObject.put(ARGS_IS_LOGIN, mLoginStatus);
        } catch (Exception e) {
            LogPrinter.logError(HttpRequest.TAG, "Json转换异常: " + e);
        }
        // Null when the body is not valid JSON; the failure is only logged.
        return jsonObject;
    }
}
