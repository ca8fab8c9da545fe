/*
 * Removes a favourite through favor/delete, sending the token when one is set and the single id in
 * object_ids.
 */
package com.sina.app.weiboheadline.video.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.Result;

import java.util.Map;

import org.json.JSONArray;

/**
 * Filename: DeleteFavorRequest.java
 * <p>
 * Description:取消收藏请求类
 */

public class DeleteFavorRequest extends HttpGsonRequest<Result> {

    private String objectId;
    public DeleteFavorRequest(String desc) {
        super(1, "favor/delete");
        objectId = desc;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> params = super.getExtraParams();
        if (!TextUtils.isEmpty(BaseConfig.token)) {
            params.put("token", BaseConfig.token);
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // The id is wrapped in a one-element JSON array, so "abc" is sent as ["abc"].
            jsonArray.put(objectId);
            params.put("object_ids", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
}
