/*
 * This request decodes a response body as a JSON object, using the charset named in the response
 * headers, and passes the object to the listener. parseNetworkResponse runs first and turns a bad
 * charset or malformed JSON into a ParseError instead of a result. deliverResponse then adds
 * isLogin with the string value "false", unless setLoginStatus(true) was called before delivery.
 */
package com.sina.app.weiboheadline.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjRequest extends BaseRequest<JSONObject>{
	private final Listener<JSONObject> mListener;
	// 判断是否是登录用户 true为是登录用户 false为未登录用户 默认为未登录
	private boolean mLoginStatus = false;

	public JsonObjRequest(int method, String url, Listener<JSONObject> listener, ErrorListener errListener) {
		super(method, url, errListener);
		mListener = listener;
	}

	/**
	 * A request built without a method is sent as POST.
	 */
	public JsonObjRequest(String url, Listener<JSONObject> listener, ErrorListener errListener) {
		this(Method.POST, url, listener, errListener);
	}
	/**
	 * 作用: 获取是否登录的状态
	 * @return 登录状态
	 */
	public boolean getLoginStatus() {
		return mLoginStatus;
	}

	/**
	 * 作用: 设置是否是登录用户
	 */
	public void setLoginStatus(boolean status) {
		mLoginStatus = status;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if(!getLoginStatus()){
			try {
				// The flag is stored as a string, not a boolean. If put fails, only the stack
				// trace is printed and the response is still delivered.
				response.put("isLogin","false");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(mListener != null){
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
		try {
			String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            // The cache entry comes from the same response's headers, so a successful parse also
            // carries its caching data.
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch(UnsupportedEncodingException e){
			result = Response.error(new ParseError(e));
		} catch(JSONException je){
			result = Response.error(new ParseError(je));
		}
        return result;
	}

}
