/*
 * Adds a favourite through favor/add, sending object_id, the token when one is set, and
 * comment_ori=1 when the flag is true.
 */
package com.sina.app.weiboheadline.video.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.Result;

import java.util.Map;

/**
 * Filename: AddFavorRequest.java
 * <p>
 * Description:收藏请求类
 */

public class AddFavorRequest extends HttpGsonRequest<Result> {

    private String objectId;
    private boolean commentOri;

    public AddFavorRequest(String desc,boolean commentOri) {
        super(1, "favor/add");
        objectId = desc;
        this.commentOri = commentOri;

    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> params = super.getExtraParams();
        params.put("object_id", objectId);
        // With no token the key is left out, not sent empty.
        if (!TextUtils.isEmpty(BaseConfig.token)) {
            params.put("token", BaseConfig.token);
        }
        // When false, comment_ori is not sent at all.
        if (commentOri){
            params.put("comment_ori", "1");
        }
        return params;
    }
}
