/*
 * Loads data for one collection page identified by an object ID. getData fetches its head list,
 * getMoreWeibo pages further posts and getMoreAlbum pages further image sets. Each posts to its
 * own collection endpoint, adding its parameters to HLStringRequest's base ones when Volley asks
 * for them. All three queue through RequestManager under the class's simple name, so cancelAll
 * cancels all of them together.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

public class GetCollectionDataManager {
	
	private static GetCollectionDataManager mInstance;
	public final String TAG = getClass().getSimpleName();
	private String Headline_Base = Constants.getToggleUrl("collection/head_list");
	
	public static GetCollectionDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new GetCollectionDataManager();
		}
		return mInstance;
	}
	
	/**
	 * has_imageset is sent as its decimal string; for example, 1 is sent as "1". The endpoint URL
	 * is resolved on each call.
	 */
	public void getData(final Response.Listener<String> listener,final Response.ErrorListener errListener,final String oid,final int has_imageset) {
		HLStringRequest jr = new HLStringRequest(Method.POST, Constants.getToggleUrl("collection/head_list"), listener, errListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();	
				params.put("object_id", oid);
				params.put("has_imageset", String.valueOf(has_imageset));
				return params;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr,TAG);
	}
	/**
	 * Unlike getData, max_id and count arrive as strings and are sent unchanged, so callers must
	 * format them before calling.
	 */
	public void getMoreWeibo(final Response.Listener<String> listener,final Response.ErrorListener errListener,final String oid,final String max_id,final String count) {
		HLStringRequest jr = new HLStringRequest(Method.POST, Constants.getToggleUrl("collection/more_statuses"), listener, errListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();	
				params.put("object_id", oid);
				params.put("count", count);
				params.put("max_id", max_id);
				return params;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr,TAG);
	}
	
	/**
	 * Works like getMoreWeibo but sends no count parameter, only the object ID and max_id.
	 */
	public void getMoreAlbum(final Response.Listener<String> listener,final Response.ErrorListener errListener,final String oid,final String max_id) {
		HLStringRequest jr = new HLStringRequest(Method.POST, Constants.getToggleUrl("collection/more_imageset"), listener, errListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();	
				params.put("object_id", oid);
				params.put("max_id", max_id);
				return params;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr,TAG);
	}
	
	/**
	 * All three request kinds share one tag, so this cancels any of them still pending.
	 */
	public void cancelAll() {
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
}
