/*
 * Sends HTTP requests described by an HttpRequest through Volley, either asynchronously with
 * callbacks or synchronously with a blocking wait. Both paths copy the request's extra headers
 * into a fresh map and map its method to a Volley constant. They then wrap everything in a
 * VolleyStringRequest and hand it to the shared RequestManager with the caller's tag and cache
 * mode. HttpRequest.parseResponse turns the raw string body into T, and a null result counts as a
 * failure. Async failures reach the error listener as NetError, while the synchronous path reports
 * every failure by returning null.
 */
package com.sina.app.weiboheadline.base.network.volley;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.base.network.NetParamHashMap;
import com.sina.app.weiboheadline.base.network.Network;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * 使用Volley来实现的Network
 */
public class VolleyNetwork<T> implements Network<T> {
    /**
     * Shared singleton taken at construction; every request built by this class is dispatched
     * through it.
     */
    protected RequestManager mRequestManager;

    public VolleyNetwork() {
        mRequestManager = RequestManager.getInstance();
    }

    @Override
    public void enqueue(final HttpRequest<T> httpRequest, String tag, final HttpSuccessListener<T> listener,
            final HttpErrorListener errorListener, int cacheMode) {
        NetParamHashMap headerParams = new NetParamHashMap();

        String path = httpRequest.getRequestUrl();
        headerParams.putAll(httpRequest.getExtraHeaders());

        int volleyMethod = getRequestMethod(httpRequest.getRequestMethod());
        VolleyStringRequest volleyRequest = new VolleyStringRequest(volleyMethod, path, headerParams, httpRequest
                .getPostParams(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogPrinter.logInfo("HttpRequest", "收到的响应结果：" + response);
                // With no success listener the body is not parsed at all, so a parse failure is
                // not reported to errorListener either.
                if (listener != null) {
                    T data = httpRequest.parseResponse(response);
                    // A null parse result is treated as a parse error: a malformed body yields a
                    // NetError with the parse-failure message rather than onSuccess(null).
                    if (data != null) {
                        listener.onSuccess(data);
                    } else {
                        NetError netError = new NetError("数据解析异常");
                        if (errorListener != null) {
                            errorListener.onError(netError);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (errorListener != null) {
                    // Transport failures, HTTP status errors and the ParseError raised by
                    // VolleyStringRequest all arrive here, wrapped so callers never handle Volley
                    // types.
                    errorListener.onError(new NetError(volleyError));
                }
            }
        });

        mRequestManager.addRequest(volleyRequest, tag, cacheMode);
    }

    @Override
    public T execute(HttpRequest<T> httpRequest, String tag, int cacheMode) {
        NetParamHashMap headerParams = new NetParamHashMap();

        String path = httpRequest.getRequestUrl();
        headerParams.putAll(httpRequest.getExtraHeaders());

        // The future is both success and error listener, so Volley completes it either way and
        // get() below either returns the body or throws.
        RequestFuture<String> future = RequestFuture.newFuture();
        int volleyMethod = getRequestMethod(httpRequest.getRequestMethod());
        VolleyStringRequest volleyRequest = new VolleyStringRequest(volleyMethod, path, headerParams,
                httpRequest.getPostParams(), future, future);

        mRequestManager.addRequest(volleyRequest, tag, cacheMode);

        T result = null;
        try {
            // Blocks the calling thread for at most 10 seconds; a timeout, an interruption or a
            // Volley error all throw into the catch, leaving result null.
            String response = future.get(10, TimeUnit.SECONDS);
            LogPrinter.logInfo("HttpRequest", "收到的响应结果：" + response);
            // parseResponse can also return null, so a null result does not tell a network failure
            // apart from unparseable data.
            result = httpRequest.parseResponse(response);
        } catch (Exception e) {
            LogPrinter.logError("HttpRequest", "同步请求失败", e);
        }

        return result;
    }

    private T getDebugData(HttpRequest<T> httpRequest) {
        String mockData = StringUtils.nullToEmpty(httpRequest.getRequestPath());
        T result = null;

        if (!TextUtils.isEmpty(mockData)) {
            result = httpRequest.parseResponse(mockData);
        }

        return result;
    }

    /**
     * Only HttpRequest.Method.POST maps to Volley POST; every other value, including unrecognized
     * ones, falls to the default and is sent as GET.
     */
    private int getRequestMethod(int method) {
        int volleyMethod = Request.Method.GET;

        switch (method) {
            case HttpRequest.Method.POST:
                volleyMethod = Request.Method.POST;
                break;
            default:
                volleyMethod = Request.Method.GET;
                break;
        }

        return volleyMethod;
    }
}
