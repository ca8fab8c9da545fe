/*
 * Sends "friendship_create" for the given uid with the stored token added, and parses the reply
 * through Gson into AttentionWeiboResult.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.AttentionWeiboResult;

import java.util.Map;

public class AttentionWeiboRequest extends HttpGsonRequest<AttentionWeiboResult> {

    String attentionUid;

    public AttentionWeiboRequest(String attentionUid){
        super(1, "friendship_create");
        this.attentionUid = attentionUid;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        // The target uid and token are put even when null; BaseConfig.token is read when
        // parameters are built, not at construction.
        Map<String,String> params = super.getExtraParams();
        params.put("token", BaseConfig.token);
        params.put("uid", attentionUid);
        return params;
    }
}
