/*
 * Starts and stops the push SDK and registers this device's push key with the server. The key can
 * come with an optional location. open initialises the SDK and close shuts it down. updateRegiste
 * posts "device_key", and "location" when present, to "push/register". Callers that pass no
 * listeners get ones that just log the reply or error.
 */
package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.push.PushManager;

import java.util.Map;

public class PushSwitchManager {
    private static PushSwitchManager mInstance;

    public static PushSwitchManager getInstance() {
        if (mInstance == null)
            mInstance = new PushSwitchManager();
        return mInstance;
    }

    private PushManager mPushManager;
    private String Headline_Base;

    public PushSwitchManager() {
        Headline_Base = Constants.getToggleUrl("push/register");
    }
    
    public final String TAG = this.getClass().getSimpleName();

    /**
     * Initialises the SDK with the application context, fixed ids and the app's from/wm values
     * from CommonUtils.
     */
    public void open(){
    	mPushManager =  PushManager.getInstance(HeadlineApplication.getApplication());
    	mPushManager.init("1081", "1081", CommonUtils.getAppFrom(), CommonUtils.getAppWM());
    }
    
    /**
     * Registers the key without location and with the logging-only default listeners.
     */
    public void update(String gdid){
    	updateRegiste(gdid, null, null, null);
    }
    /**
     * 更新GDID
     */
    public void updateRegiste(final String gdid, final String locationInfor, Response.Listener<String> responseListener,
			Response.ErrorListener errorlistener){
    	
    	// A null or empty gdid sends nothing, and neither listener is called.
    	if (TextUtils.isEmpty(gdid)) {
			return;
		}
    	
    	// Swaps in a logging listener when none is given, so the request always has a non-null
    	// callback.
    	if (responseListener==null) {
    		responseListener = new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					LogPrinter.i(TAG, response==null?"返回值为null":"返回值为:"+response);
				}
    		};
		}
    	if (errorlistener==null) {
    		errorlistener = new Response.ErrorListener() {
    			@Override
    			public void onErrorResponse(VolleyError error) {
    				LogPrinter.e(TAG, error==null?"返回值VolleyError为null":"返回值VolleyError为:"+error.toString());
    			}
    		};
		}
    	
        HLStringRequest srequest = new HLStringRequest(Constants.getToggleUrl("push/register"),
        		responseListener, errorlistener){
        	@Override
        	protected Map<String,String> getParams() throws AuthFailureError {
        		Map<String,String> params = super.getParams();
        		LogPrinter.d(PushSwitchManager.this.TAG, "gdid================>" + gdid);
        		params.put("device_key", gdid);
        		// The location key is added only when locationInfor is non-null. An empty string
        		// is still sent.
        		if (locationInfor!=null) {
        			LogPrinter.ii(PushSwitchManager.this.TAG,"定位信息："+locationInfor);
        			params.put("location", locationInfor);
                }
        		return params;
        	}
        };
        RequestManager.getInstance().addToRequestQueue(srequest,TAG);
    }
    
    public void close(){
    	// Shuts down the SDK instance for the application, fetched again here rather than through
    	// mPushManager.
    	PushManager.getInstance(HeadlineApplication.getApplication()).close();
    }
}
