package com.sina.app.weiboheadline.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

/**
 * 返回字符串的请求，参数中带上公共参数。url 为接口路径（不以 http 开头）时拼上接口地址。
 */
public class HLStringRequest extends StringRequest {

    public HLStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url.startsWith("http") ? url : Constants.getToggleUrl(url), listener, errorListener);
    }

    public HLStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Request.Method.POST, url, listener, errorListener);
    }

    /**
     * 子类在 super.getParams() 返回的表上加自己的参数。
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return BaseRequest.publicParams();
    }
}
