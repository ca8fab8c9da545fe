/*
 * Base for requests whose JSON response becomes a typed object; the concrete subclass must fix T
 * so its type can be read by reflection.
 */
package com.sina.app.weiboheadline.base.network;

import com.sina.app.weiboheadline.utils.JsonUtils;

import java.util.Map;

public abstract class HttpGsonRequest<T> extends HttpRequest<T> {

    public HttpGsonRequest(int requestMethod, String requestUrl) {
        super(requestMethod, requestUrl);
    }

    public HttpGsonRequest(int requestMethod, String requestUrl, Map<String, String> requestBody) {
        super(requestMethod, requestUrl, requestBody);
    }

    @Override
    public T parseResponse(String responseBody) {
        // getType reads T from the subclass declaration, so an anonymous new
        // HttpGsonRequest<Foo>(...) {} decodes into Foo; a raw subclass throws.
        return JsonUtils.fromJson(responseBody, getType(this, HttpGsonRequest.class));
    }
}
