/*
 * Deletes saved favourites through "favor/delete", given their ids as a single string.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class DeleteCollectionRequest extends HttpJSONRequest {
    String ids;
    public DeleteCollectionRequest(String ids) {
        super(1, "favor/delete");
        this.ids = ids;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> map = super.getExtraParams();
        // object_article_ids is skipped when ids is null or empty, so the request then carries no
        // ids.
        if(!TextUtils.isEmpty(ids)){
            map.put("object_article_ids",String.valueOf(ids));
        }
        return map;
    }

}
