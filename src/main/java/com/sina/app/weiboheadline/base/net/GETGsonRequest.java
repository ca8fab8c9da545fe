/*
 * Sends a GET request whose parameters travel in the URL. Before queueing, the parameters from
 * getParams are URL-encoded with getParamsEncoding and appended to mRequestUrl. The result is
 * written into Volley's private mUrl field by reflection, and the request is then handed to
 * mRequestManager, with or without a tag.
 */
package com.sina.app.weiboheadline.base.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

public class GETGsonRequest<T> extends GsonRequest<T>{

    private static final String TAG = "GETGsonRequest";
    public GETGsonRequest(String url, Map<String, String> headers,
                          Map<String, String> params,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, headers, params, listener, errorListener);
    }

    public GETGsonRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
    }

    @Override
    public void addToRequestQueue() {
        try {
            // Built from mRequestUrl, not the current url, so queueing the same request again does
            // not append the query twice.
            String assumbleUrl = assembleParams(mRequestUrl);
            // Volley keeps the url in a private field; replace it with the url carrying the query string
            Field urlField = ReflectionUtils.getDeclaredField(this, "mUrl");
            urlField.setAccessible(true);
            urlField.set(this, assumbleUrl);
            mRequestManager.addToRequestQueue(this);
        } catch (IllegalAccessException e) {
            // If the field cannot be written, the failure is only logged and the request is not
            // queued.
            LogPrinter.w(TAG, "反射修改url异常", e);
        }
    }

    /**
     * Same steps as the untagged overload, but the request is queued under the given tag.
     */
    @Override
    public void addToRequestQueue(String tag) {
        try {
            String assumbleUrl = assembleParams(mRequestUrl);
            Field urlField = ReflectionUtils.getDeclaredField(this, "mUrl");
            urlField.setAccessible(true);
            urlField.set(this, assumbleUrl);
            mRequestManager.addToRequestQueue(this, tag);
        } catch (IllegalAccessException e) {
            LogPrinter.w(TAG, "反射修改url异常", e);
        }
    }

    private String assembleParams(String originUrl) {
        StringBuilder stringBuilder = null;
        String assumbleUrl = originUrl;
        try {
            Map<String, String> params = getParams();
            // Null or empty params leave the url unchanged, with no question mark added.
            if (params != null && params.size() > 0) {
                stringBuilder = new StringBuilder();
                String encodeString = getParamsEncoding();
                for ( Map.Entry<String, String> entry : params.entrySet() ) {
                    stringBuilder.append(URLEncoder.encode(entry.getKey(), encodeString));
                    stringBuilder.append('=');
                    stringBuilder.append(URLEncoder.encode(entry.getValue(), encodeString));
                    stringBuilder.append('&');
                }

                assumbleUrl = originUrl + "?" + stringBuilder.toString();
            }
        } catch (Exception e) {
            // Any exception while encoding, such as an unknown encoding name, is logged and the
            // url is returned with no query string.
            LogPrinter.w(TAG, "拼接URL异常", e);
        }


        return assumbleUrl;
    }
}
