/*
 * Requests pages of the articles/home_timeline/ feed for one channel. Both getData overloads end
 * in the same POST, carrying the load type, channel ID, max/min ID bounds and an optional count.
 * It is queued through RequestManager under the class's simple name so cancelAll can drop it.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

public class GetAttentionDataManager {
	
	private static GetAttentionDataManager mInstance;
	public final String TAG = getClass().getSimpleName();
	private String Headline_Base = Constants.getToggleUrl("articles/home_timeline/");
	
	public static GetAttentionDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new GetAttentionDataManager();
		}
		return mInstance;
	}
	
	public void getData(final Response.Listener<String> listener,final Response.ErrorListener errListener,
			final String loadType,final int feedType, final long maxId, final long minId) {
		// A count of 0 leaves the cnt parameter out of the request.
		getData(listener, errListener, loadType, feedType, 0, maxId, minId);
	}
	
	/**
	 * Parameters are filled when Volley builds the request body, from the captured final
	 * arguments. IDs are sent as decimal strings; for example, maxId 0 is sent as "0".
	 */
	public void getData(final Response.Listener<String> listener,final Response.ErrorListener errListener,
			final String loadType,final int feedType, final int count, final long maxId, final long minId) {
		LogPrinter.d(TAG,maxId +"--"+minId);
		// The URL is resolved again on every call rather than taken from the instance field.
		HLStringRequest jr = new HLStringRequest(Method.POST, Constants.getToggleUrl("articles/home_timeline/"), listener, errListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();	
				params.put("load", loadType);
				params.put("cate_id", String.valueOf(feedType));
				params.put("max_id", String.valueOf(maxId));
				params.put("min_id", String.valueOf(minId));
				// Zero means no count, so cnt is sent only for nonzero values; negative values are
				// still sent.
				if (count != 0)
					params.put("cnt", String.valueOf(count));
				return params;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr,TAG);
	}
	
	/**
	 * Cancels every pending timeline request carrying this class's tag.
	 */
	public void cancelAll() {
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
}
