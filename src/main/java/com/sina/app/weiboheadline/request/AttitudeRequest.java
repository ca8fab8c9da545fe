/*
 * Posts an attitude on an article to "articles/attitude", merging the caller's map onto the base
 * parameters.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class AttitudeRequest extends HttpJSONRequest {
    private Map<String,String> params;
    public AttitudeRequest(Map<String,String> params) {
        super(0, "articles/attitude");
        this.params = params;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> extraParams = super.getExtraParams();
        // params must be non-null, because putAll on null throws NullPointerException; caller keys
        // overwrite base keys.
        extraParams.putAll(params);
        return extraParams;
    }
}
