/*
 * Exchanges the user's channel subscriptions with the server: getData fetches them and updateData
 * uploads a new list. Both queue a POST through RequestManager under this class's simple name, so
 * cancelAll can drop any that are still pending. Responses reach the caller's listeners as raw
 * strings.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CateDataManager {
	
	private static CateDataManager mInstance;
	public final String TAG = getClass().getSimpleName();
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static CateDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new CateDataManager();
		}
		return mInstance;
	}
	
	public void getData(final Response.Listener<String> listener,final Response.ErrorListener errListener){
		HLStringRequest jr=new HLStringRequest(Method.POST,Constants.getToggleUrl("users/show_subscribed"), listener, errListener);
		RequestManager.getInstance().addToRequestQueue(jr, TAG);
	}
	
	/**
	 * The list is serialized only when Volley asks for the form parameters. Each Cate's
	 * toJSONObject output goes into one JSON array, sent as the "subscribed" field on top of
	 * HLStringRequest's base parameters.
	 */
	public void updateData(final List<Cate> data,final Response.Listener<String> listener,final Response.ErrorListener errListener){
		HLStringRequest jr=new HLStringRequest(Method.POST,Constants.getToggleUrl("users/update_subscribed"), listener, errListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();			
				JSONArray ja = new JSONArray();
				for (Cate item : data) {
					ja.put(item.toJSONObject());
				}
				params.put("subscribed", ja.toString());	
				
				return params;
			}
		};
		
		RequestManager.getInstance().addToRequestQueue(jr, TAG);
	}
	
	/**
	 * Cancels only requests queued with this class's tag.
	 */
	public void cancelAll() {
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
}
