/*
 * Sends one object id to the favor/delete endpoint with method code 1 and parses the reply into
 * Result, adding the login token when one is set.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.Result;

import java.util.Map;

import org.json.JSONArray;

public class CancelCollectRequest extends HttpGsonRequest<Result> {

    public CancelCollectRequest(String oid) {
        super(1, "favor/delete");
        this.objectId = oid;
    }

    private String objectId;

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> result = super.getExtraParams();
        // An empty or null token is left out rather than sent as an empty value.
        if (!TextUtils.isEmpty(BaseConfig.token)) {
            result.put("token", BaseConfig.token);
        }

        // The single id is wrapped in a one-element JSON array, so an oid of abc goes out as
        // object_ids=["abc"].
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(objectId);
            result.put("object_ids", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
