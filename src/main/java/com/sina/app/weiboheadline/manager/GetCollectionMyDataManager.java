/*
 * Fetches more of the user's own collected articles page by page. Each request posts an object id,
 * a page size and a max id, and returns the raw string reply. Requests are tagged with TAG so
 * cancelAll can cancel any still pending.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;

import java.util.Map;

public class GetCollectionMyDataManager {
	
	public final String TAG = this.getClass().getSimpleName();

	private static GetCollectionMyDataManager mInstance;
	public static GetCollectionMyDataManager getInstance(){
		if (mInstance ==null)
			mInstance = new GetCollectionMyDataManager();
		return mInstance;
	}
	
	/**
	 * This path is given to HLStringRequest exactly as written and is not passed through
	 * Constants.getToggleUrl.
	 */
	private String Headline_Base = "collection/more_my_articles";
	
	public GetCollectionMyDataManager(){
		
	}
	
	/**
	 * mObjectId, count and maxid are captured as finals because getParams reads them later, when
	 * Volley builds the request body.
	 */
	public void getData(Response.Listener<String> listener, Response.ErrorListener errorListener,
			
			final String mObjectId,final int count , final long maxid){
		
		// The override starts from the base parameters and adds three keys. For example, object_id
		// "abc", count 20 and maxid 0 post object_id=abc, count=20 and max_id=0.
		HLStringRequest jr = new HLStringRequest(Request.Method.POST, Headline_Base,listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("object_id", mObjectId);
                params.put("count", String.valueOf(count));
                params.put("max_id", String.valueOf(maxid));
				return params;
			}
		};
		
		RequestManager.getInstance().addToRequestQueue(jr, TAG);
	}

	/**
	 * 清空全局队列
	 */
	public void cancelAll(){
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
	
}
