/*
 * Reports one headline item as uninteresting. DeleteData posts its object ID, mid and category to
 * the users/uninterested/ endpoint through RequestManager, tagged with the class name so cancelAll
 * can withdraw it.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

public class DeleteHeadlineDataManager {
	
	private static DeleteHeadlineDataManager mInstance;
	public final String TAG = getClass().getSimpleName();
	/**
	 * Resolved through Constants.getToggleUrl once per instance, so the URL is fixed when the
	 * singleton is first created.
	 */
	private String Headline_Base = Constants.getToggleUrl("users/uninterested/");
	
	public static DeleteHeadlineDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new DeleteHeadlineDataManager();
		}
		return mInstance;
	}
	
	public void DeleteData(final Response.Listener<String> listener,final Response.ErrorListener errListener, final String objectid, final String mid, final String category) {
		HLStringRequest jr = new HLStringRequest(Method.POST, Headline_Base, listener, errListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				
				// The base parameters come from HLStringRequest; these three are added each time
				// Volley builds the form body.
				Map<String, String> params = super.getParams();	
				params.put("object_id", objectid);
				params.put("mid", mid);
				params.put("category", category);
				
				return params;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr,TAG);
	}
	
	/**
	 * Cancels every pending request tagged with this class's name, including reports not yet sent.
	 */
	public void cancelAll() {
		RequestManager.getInstance().cancelPendingRequests(TAG);
	}
}
