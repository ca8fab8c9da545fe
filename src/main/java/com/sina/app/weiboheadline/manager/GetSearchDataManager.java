/*
 * Sends search queries to the "search" endpoint. The caller's key/value map is posted as extra
 * parameters, and the JSON result goes to the listeners. Requests are tagged with TAG so cancelAll
 * can stop pending searches.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.JsonObjRequest;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSearchDataManager {

	public final String TAG = this.getClass().getSimpleName();

	private static GetSearchDataManager mInstance;
	public static GetSearchDataManager getInstance() {
		if (mInstance == null)
			mInstance = new GetSearchDataManager();
		return mInstance;
	}

	public void getData(Response.Listener<JSONObject> listener,
						Response.ErrorListener errorListener,
						final HashMap<String, String> kvs) {

		// The URL is resolved again on every call, so a change in what getToggleUrl returns takes
		// effect on the next search.
		JsonObjRequest jr = new JsonObjRequest(Request.Method.POST, Constants.getToggleUrl("search"),listener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				// Caller keys replace any base parameter of the same name, since putAll runs after
				// super.getParams().
				params.putAll(kvs);
				return params;
			}
		};
		
		RequestManager.getInstance().addToRequestQueue(jr, TAG);
	}

	/**
	 * 清空全局队列
	 */
	public void cancelAll() {
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
	
}
