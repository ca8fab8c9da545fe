package com.sina.app.weiboheadline.test;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Adds nothing to StringRequest: the override hands parsing straight to the parent, so responses
 * decode exactly as a plain StringRequest would.
 */
public class SpeedTestRequest extends StringRequest {
    /**
     * Creates a new request for the given URL.
     *
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public SpeedTestRequest(String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        return super.parseNetworkResponse(response);
    }
}
