/*
 * This Volley error can carry a server Result and uses that result's message as the error text.
 * The other constructors pass straight through to VolleyError and leave result null.
 */
package com.sina.app.weiboheadline.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.response.Result;

public class WrapperVolleyError extends VolleyError {
    public Result result;

    public WrapperVolleyError(Result result) {
        super(result.message);
        this.result = result;
    }

    public WrapperVolleyError() {
        super();
    }
    public WrapperVolleyError(NetworkResponse response) {
        super(response);
    }
    public WrapperVolleyError(Throwable cause) {
        super(cause);
    }
}
