/*
 * Posts a comment to articles/create_comment. text, w_id and type are sent only when non-empty.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**
 * Description:发送评论
 */
public class SendCommentRequest extends HttpJSONRequest {

    String text;
    String mW_id;
    boolean forward = false;
    String mid;
    String mObjectId;
    String type;

    /**
     * The last argument sets forward. When true, comment_ori=1 is added.
     */
    public SendCommentRequest(String text, String mW_id, String mid, String type, String objectId, boolean forward) {
        super(1, "articles/create_comment");
        this.text = text;
        this.mW_id = mW_id;
        this.mid = mid;
        this.type = type;
        this.mObjectId = objectId;
        this.forward = forward;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();

        if (!TextUtils.isEmpty(text)) {
            params.put("text", text);
        }
        if (!TextUtils.isEmpty(mW_id)) {
            params.put("w_id", mW_id);
        }
        if (forward) {
            params.put("comment_ori", "1");
        }
        // mid and object_id are put without checks, so a null argument goes into the map as null.
        params.put("mid", mid);
        // The token is read from BaseConfig.token when the parameters are built, so a token
        // refreshed after construction is the one sent.
        params.put("token", BaseConfig.token);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        params.put("object_id",mObjectId);
        return params;
    }
}
