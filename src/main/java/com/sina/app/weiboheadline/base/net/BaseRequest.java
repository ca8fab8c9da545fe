package com.sina.app.weiboheadline.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.NetParamHashMap;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.Map;

/**
 * Volley 请求的基类：参数中带上公共参数，url 为接口路径（不以 http 开头）时拼上接口地址。
 */
public abstract class BaseRequest<T> extends Request<T> {

    public BaseRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url.startsWith("http") ? url : Constants.getToggleUrl(url), errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return publicParams();
    }

    /**
     * 带上公共参数的新参数表，子类在上面加自己的参数
     */
    static Map<String, String> publicParams() {
        Map<String, String> params = new NetParamHashMap();
        Map<String, String> publicParams = HttpRequest.getPublicParams();
        if (publicParams != null) {
            params.putAll(publicParams);
        }
        return params;
    }
}
