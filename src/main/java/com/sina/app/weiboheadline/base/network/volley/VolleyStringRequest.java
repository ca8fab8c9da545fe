/*
 * Volley request that returns the response body as a String, with headers and form parameters
 * fixed at construction. The constructor copies both maps into instance fields, and Volley reads
 * them back through getHeaders and getParams when it opens the connection. parseNetworkResponse
 * decodes the bytes and attaches cache metadata, after which Volley passes the string to
 * deliverResponse and on to the listener.
 */
package com.sina.app.weiboheadline.base.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sina.app.weiboheadline.base.network.NetParamHashMap;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用Volley来实现的Request
 */
public class VolleyStringRequest extends Request<String> {
    private static final String TAG = "VolleyStringRequest";
    /**
     * Package-visible and returned live by getHeaders, so code holding the request, such as
     * DnsUtils, can add headers after construction.
     */
    Map<String, String> headers = new HashMap<String, String>();
    private Response.Listener<String> mListener;
    private NetParamHashMap mPostParams = new NetParamHashMap();
    protected String mRequestUrl;

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public VolleyStringRequest(int method, String url, Map<String, String> headers,
            Map<String, String> postParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mRequestUrl = url;
        mPostParams.putAll(postParams);
        mListener = listener;
        if(headers != null) {
            this.headers.putAll(headers);
        }
    }

    public VolleyStringRequest(int method, String url, Map<String, String> postParams, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        this(method, url, null, postParams, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener drops the body; errors still go to the error listener passed to the base
        // class.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the request body for POST; a GET request sends no
        // body.
        return mPostParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> parsed = null;
        try {
            // The charset comes from the Content-Type header, and Volley's parser uses ISO-8859-1
            // when none is declared.
            parsed = Response.success(new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing the request.
            parsed = Response.success(new String(response.data),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            LogPrinter.logError(TAG, "获取到结果，解析异常", e);
            // Any other exception becomes a ParseError, which Volley routes to the error listener.
            parsed = Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            LogPrinter.logError("获取到结果，解析异常:Caught OOM for " + TAG + ".response",
                    "response.data.length = " + response.data.length);
            // Catching the OOM makes one oversized body fail as a ParseError instead of ending the
            // process; gc() is only a hint to the runtime.
            System.gc();
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }
}
