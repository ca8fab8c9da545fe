/*
 * A Volley string request whose parse step just defers to StringRequest, so it acts as a plain GET
 * string request under its own type for speed tests.
 */
package com.sina.app.weiboheadline.interfacespeed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class SpeedTestRequest extends StringRequest{

    public SpeedTestRequest(String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }
}
