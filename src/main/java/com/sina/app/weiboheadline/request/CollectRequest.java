/*
 * Sends an object id to favor/add with method code 1, adding the login token when one is set and
 * an optional forward flag, and parses the reply into Result.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.Result;

import java.util.Map;

public class CollectRequest extends HttpGsonRequest<Result> {

    public CollectRequest(String oid, boolean shouldForward) {
        super(1, "favor/add");
        this.objectId = oid;
        this.shouldForward = shouldForward;
    }

    private String objectId;

    private boolean shouldForward;

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> result = super.getExtraParams();
        result.put("object_id", objectId);

        if (!TextUtils.isEmpty(BaseConfig.token)) {
            result.put("token", BaseConfig.token);
        }

        // comment_ori is sent as 1 only when forwarding is asked for; when it is false the key is
        // left out rather than sent as 0.
        if (shouldForward) {
            result.put("comment_ori", "1");
        }

        return result;
    }
}
