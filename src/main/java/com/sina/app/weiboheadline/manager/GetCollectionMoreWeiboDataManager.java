/*
 * Builds a POST request to the "users/show_subscribed" endpoint and hands the raw string reply to
 * the caller's listeners. Requests are queued under this class's TAG, so cancelAll drops them all.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.utils.Constants;

public class GetCollectionMoreWeiboDataManager {
	
	public final String TAG = this.getClass().getSimpleName();

	private static GetCollectionMoreWeiboDataManager mInstance;
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static GetCollectionMoreWeiboDataManager getInstance(){
		if (mInstance ==null)
			mInstance = new GetCollectionMoreWeiboDataManager();
		return mInstance;
	}
	
	private String Headline_Base;
	
	public GetCollectionMoreWeiboDataManager(){
		// The URL is resolved once, when the instance is built, and every getData call reuses it.
		Headline_Base = Constants.getToggleUrl("users/show_subscribed");
		
	}
	
	/**
	 * Adds no body parameters of its own, so only what HLStringRequest supplies by default is
	 * sent.
	 */
	public void getData(Response.Listener<String> listener, Response.ErrorListener errorListener){
		
		HLStringRequest jr = new HLStringRequest(
				Request.Method.POST, Headline_Base, listener, errorListener);
		RequestManager.getInstance().addToRequestQueue(jr, TAG);
	}

	/**
	 * 清空全局队列
	 */
	public void cancelAll(){
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
	
}
