/*
 * Fetches one article from "articles/show" by object id, optionally narrowed by mid and article
 * id.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class GetArticleRequest extends HttpJSONRequest {
    /**
     * Parameter name under which the object id is sent, exposed for other code.
     */
    public static final String KEY_OID = "object_id";
    String oid;
    String newId;
    String mid;
    public GetArticleRequest(String mid,String oid,String newId) {
        super(0, "articles/show");
        this.mid = mid;
        this.oid = oid;
        this.newId = newId;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String> map = super.getExtraParams();
        // mid and article_id are skipped when empty or equal to the text "null"; object_id is
        // always put, even if null.
        if(!TextUtils.isEmpty(mid)&&!"null".equals(mid)){
            map.put("mid",mid);
        }
        map.put(KEY_OID,oid);
        if(!TextUtils.isEmpty(newId)&&!"null".equals(newId)){
            map.put("article_id",newId);
        }
        return map;
    }
}
