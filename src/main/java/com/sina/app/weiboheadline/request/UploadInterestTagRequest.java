/*
 * Posts the chosen interest tags to users/update_user_tags as the single object_ids parameter and
 * parses the reply into Result. The string is put as given, even when null or empty.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.Result;

import java.util.Map;

public class UploadInterestTagRequest extends HttpGsonRequest<Result> {

    private String mObject_ids;

    public UploadInterestTagRequest(String object_ids) {
        super(1,"users/update_user_tags");
        this.mObject_ids = object_ids;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> params = super.getExtraParams();
        params.put("object_ids",mObject_ids);
        return params;
    }
}
