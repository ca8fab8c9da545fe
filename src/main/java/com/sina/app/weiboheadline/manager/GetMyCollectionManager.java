/*
 * Lists and deletes the current user's saved favourites. Both requests post the user id and device
 * IMEI taken from HeadlineApplication. The list returns JSON, and the delete returns a string that
 * is normalised through a JSON round trip before delivery. Both go under TAG, so cancelAll cancels
 * both kinds.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.base.net.JsonObjRequest;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMyCollectionManager {
	
	public final String TAG = this.getClass().getSimpleName();

	private static GetMyCollectionManager mInstance;
	public static GetMyCollectionManager getInstance(){
		if (mInstance ==null)
			mInstance = new GetMyCollectionManager();
		return mInstance;
	}
	
	/**
	 * 取得我的收藏列表
	 * @param listener
	 * @param errorListener
	 * @param exParams
	 */
	public void getCollectionData(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
			final HashMap<String , String> exParams){
		
		// cur_uid and imei are read when Volley builds the body, not when this method is called.
		JsonObjRequest jr = new JsonObjRequest(Request.Method.POST, Constants.getToggleUrl("favor/list"),listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("cur_uid", HeadlineApplication.mUid);
                params.put("imei", String.valueOf(HeadlineApplication.IMEI));
                // exParams is merged last, so it can override cur_uid or imei if it carries those
                // keys.
                params.putAll(exParams);
				return params;
			}
		};
		
		RequestManager.getInstance().addToRequestQueue(jr, TAG);
	}
	
	/**
	 * 删除指定ID的对象
	 * @param listener
	 * @param errorListener
	 * @param ids
	 */
	public void deleteCollectionData(Response.Listener<String> listener, Response.ErrorListener errorListener,
			
			final String ids){
		
		// ids is posted as given in "object_ids". This method does not split or check it.
		HLStringRequest jr = new HLStringRequest(Request.Method.POST, Constants.getToggleUrl("favor/delete"),listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("cur_uid", HeadlineApplication.mUid);
                params.put("object_ids", String.valueOf(ids));
                params.put("imei", String.valueOf(HeadlineApplication.IMEI));
				return params;
			}
			@Override
	        protected void deliverResponse(String response) {
	            try {
	                JSONObject json = new JSONObject(response);
	                response = json.toString();
	            }
	            catch (Exception e)
	            {
	                LogPrinter.e(GetMyCollectionManager.this.TAG,"封装HeadLine的Json异常",e);
	            }
	            super.deliverResponse(response);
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
