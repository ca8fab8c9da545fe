/*
 * Loads a tag's article feed from the same "articles/home_timeline/" endpoint as the headline
 * feed. The tag's id string is sent as cate_id. Unlike GetHeadlineDataManager, it sends no "num"
 * value and keeps no per-channel load count. Requests are tagged with TAG so cancelAll can cancel
 * them.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.JsonObjRequest;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

import org.json.JSONObject;

public class GetTagFeedDataManager {

	public final String TAG = this.getClass().getSimpleName();

	private static GetTagFeedDataManager mInstance;

	public static GetTagFeedDataManager getInstance() {
		if (mInstance == null)
			mInstance = new GetTagFeedDataManager();
		return mInstance;
	}

	public void getData(Response.Listener<JSONObject> listener,
						Response.ErrorListener errorListener,
						final String loadType, final String tagOid, final int count,
						final long maxId, final long minId) {
		JsonObjRequest jr = new JsonObjRequest(Request.Method.POST,
				Constants.getToggleUrl("articles/home_timeline/"), listener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("load", loadType);
				// The tag id is sent as-is in the cate_id slot, where the headline feed sends a
				// numeric channel.
				params.put("cate_id", tagOid);
				params.put("max_id", String.valueOf(maxId));
				params.put("min_id", String.valueOf(minId));
				// A count of 0 leaves "cnt" out of the body entirely.
				if (count != 0)
					params.put("cnt", String.valueOf(count));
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
