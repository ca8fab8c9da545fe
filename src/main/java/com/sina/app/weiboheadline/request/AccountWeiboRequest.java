/*
 * Builds a Gson-parsed request to "source_weibo". It keeps the caller's map and merges it into the
 * base parameters when they are assembled.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.AccountWeiboResult;

import java.util.Map;

public class AccountWeiboRequest extends HttpGsonRequest<AccountWeiboResult> {
    private Map<String,String> params;

    public AccountWeiboRequest(Map<String, String> extParams) {
        super(0, "source_weibo");
        params = extParams;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        // Base parameters go in first, so a caller key with the same name overwrites them; a null
        // map adds nothing.
        Map<String,String> map = super.getExtraParams();
        if(params!=null){
            map.putAll(params);
        }
        return map;
    }
}
