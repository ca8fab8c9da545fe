/*
 * Pages through a collection's articles by object ID. It posts the object ID, page size and max ID
 * to collection/more_articles and queues the request under the class's simple name so cancelAll
 * can cancel it.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;

import java.util.Map;

public class GetCollectionFeedDataManager {
	
	private static GetCollectionFeedDataManager mInstance;
	public final String TAG = getClass().getSimpleName();
	/**
	 * Handed to HLStringRequest as the URL exactly as written.
	 */
	private String Headline_Base = "collection/more_articles";
	
	public static GetCollectionFeedDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new GetCollectionFeedDataManager();
		}
		return mInstance;
	}
	
	/**
	 * count and maxid are sent as decimal strings (maxid 0 becomes "0"); the parameter map is
	 * built only when Volley requests it.
	 */
	public void getData(final Response.Listener<String> listener,final Response.ErrorListener errListener,final String mObjectId,final int count,final long maxid) {
		HLStringRequest jr=new HLStringRequest(Method.POST,Headline_Base, listener, errListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();	
				params.put("object_id", mObjectId);
				params.put("count", String.valueOf(count));
				params.put("max_id",String.valueOf(maxid));
				return params;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr, TAG);
	}
	
	/**
	 * Cancels pending article requests queued under this class's tag.
	 */
	public void cancelAll() {
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
}
