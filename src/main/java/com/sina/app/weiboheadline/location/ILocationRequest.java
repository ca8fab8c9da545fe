/*
 * Sends collected cell data to a location service and hands the raw reply to a Volley listener.
 */
package com.sina.app.weiboheadline.location;

import com.android.volley.Response;

public interface ILocationRequest {
	public void requestWeiboLocation(RequestDataWrapper requestData,Response.Listener<String> listener);
}
