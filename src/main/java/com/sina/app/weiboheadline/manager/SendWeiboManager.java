/*
 * Posts the user's access token to the "guidepage/sharetoweibo" endpoint and returns the raw
 * string reply to the caller. The request goes under TAG so cancelAll can cancel it.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

/**
 * 分享成功微博发送
 *
 */
public class SendWeiboManager {

    public final String TAG = this.getClass().getSimpleName();

    private static SendWeiboManager mInstance;
    public static SendWeiboManager getInstance(){
        if (mInstance==null)
            mInstance = new SendWeiboManager();
        return mInstance;
    }

    public void sendWeibo(Response.Listener<String> listener,
                          Response.ErrorListener errorListener){

        HLStringRequest request = new HLStringRequest(Request.Method.POST,
                Constants.getToggleUrl("guidepage/sharetoweibo"), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                // The token is read from HeadlineApplication when the body is built. If it changes
                // between queueing and sending, the new value is sent.
                params.put("token", HeadlineApplication.mAccessToken);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(request, TAG);
    }

    public void cancelAll(){
        RequestManager.getInstance().cancelPendingRequests(TAG);
    }
}
