/*
 * Reports an install event to the "deallog" endpoint, with device and channel details such as wm,
 * imei, imsi and uid. Callers create an instance and call updateLog once per report. The outcome
 * is only logged.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

public class UpdateLogManager {
 
	/**
	 * Every argument is optional. Any null or empty one, as judged by CommonUtils.isNotEmpty, is
	 * left out of the body.
	 */
	public void updateLog(final String wm, final String imei, final String from, final String mobile_type,
			final String agency,final String imsi,final String uid,final String type){
		// Both callbacks only log "success" or "fail", so the caller gets no result.
		HLStringRequest sr = new HLStringRequest(Request.Method.POST, Constants.getToggleUrl("deallog"),
                new Response.Listener<String>() {
			
            @Override
            public void onResponse(String response) {
            	LogPrinter.d("UpdateLogManger", "success");
            }
            
        }, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				LogPrinter.d("UpdateLogManger", "fail");
			}
		}) {
			
			 @Override
             protected Map<String, String> getParams() throws AuthFailureError {
                 Map<String, String> params = super.getParams();
                 // "act" is always "install", so this method only ever reports install events.
                 params.put("act", "install");
                 if(CommonUtils.isNotEmpty(wm)){
                	 params.put("wm", wm);
                 }
                 if(CommonUtils.isNotEmpty(imei)){
                	 params.put("imei", imei);
                 }
                 if(CommonUtils.isNotEmpty(from)){
                	 params.put("from", from);
                 }
                 if(CommonUtils.isNotEmpty(mobile_type)){
                	 params.put("mobile_type", mobile_type);
                 }
                 if(CommonUtils.isNotEmpty(agency)){
                	 params.put("agency", agency);
                 }
                 if(CommonUtils.isNotEmpty(imsi)){
                	 params.put("imsi", imsi);
                 }
                 if(CommonUtils.isNotEmpty(uid)){
                	 params.put("uid", uid);
                 }
                 if(CommonUtils.isNotEmpty(type)){
                	 params.put("type", type);
                 }
                 return params;
             }
		};
		// Queued without a tag, unlike the singleton managers, so no cancelPendingRequests(TAG)
		// call here targets it.
		RequestManager.getInstance().addToRequestQueue(sr);
	}
}
