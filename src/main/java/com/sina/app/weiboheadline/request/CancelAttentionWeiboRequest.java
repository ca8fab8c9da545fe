/*
 * Sends "users/friendship_destory" for a uid with the current token and parses the reply through
 * Gson; it pairs with AttentionWeiboRequest.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.CancelAttentionWeiboResult;

import java.util.Map;

public class CancelAttentionWeiboRequest extends HttpGsonRequest<CancelAttentionWeiboResult> {

    private String attentionUid;

    public CancelAttentionWeiboRequest(String attentionUid) {
        super(1, "users/friendship_destory");
        this.attentionUid = attentionUid;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        // token and uid are put unconditionally, so a null uid is passed through as is, and the
        // token is read at build time.
        Map<String,String> params = super.getExtraParams();
        params.put("token", BaseConfig.token);
        params.put("uid", attentionUid);
        return params;
    }
}
