/*
 * Fetches a URL with GET and hands the raw response body to the listener as undecoded bytes. The
 * response's cache headers are parsed so Volley can cache the entry.
 */
package com.sina.app.weiboheadline.ui.adapter;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 以字节数组取回图片（GIF）原始数据的请求：响应体原样交给监听者。
 */
public class OtherImageRequest extends Request<byte[]> {

	private final Response.Listener<byte[]> mListener;

	public OtherImageRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Every body counts as a success, even an empty one.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}
}
