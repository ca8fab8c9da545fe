/*
 * Deletes a comment via "articles/destroy_comment". The comment is identified by mid, w_id and
 * object id, and the current token is sent with it.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class DeleteCommentRequest extends HttpJSONRequest {
    String mid;
    String w_id;
    String mObjectId;
    String type;

    public DeleteCommentRequest(String mid,String w_id,String objectId,String type) {
        super(1, "articles/destroy_comment");
        this.mid = mid;
        this.w_id = w_id;
        mObjectId = objectId;
        this.type = type;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> map = super.getExtraParams();
        // mid, w_id, token and object_id are put as given, nulls included; only type is optional
        // and left out when empty.
        map.put("mid",mid);
        map.put("w_id",w_id);
        map.put("token",BaseConfig.token);
        map.put("object_id",mObjectId);
        if(!TextUtils.isEmpty(type)){
            map.put("type",type);
        }
        return map;
    }
}
