/*
 * Posts feedback on an article to "articles/feedback": the mid, object id, chosen option, category
 * and free text.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class FeedbackArticleRequest extends HttpJSONRequest {
    String oid;
    String option;
    String mKind;
    String msg;
    String mid;

    public FeedbackArticleRequest(String mid,String oid, String option,String kind,String msg) {
        super(1, "articles/feedback");
        this.mid = mid;
        this.oid = oid;
        this.option = option;
        this.mKind = kind;
        this.msg = msg;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        // Each field is sent only when non-empty, so a report may carry any subset; kind goes out
        // as cate_id and oid as object_id.
        Map<String,String> map = super.getExtraParams();
        if(!TextUtils.isEmpty(mid)){
            map.put("mid",mid);
        }
        if(!TextUtils.isEmpty(oid)){
            map.put("object_id",oid);
        }
        if(!TextUtils.isEmpty(option)){
            map.put("option",option);
        }
        if(!TextUtils.isEmpty(mKind)){
            map.put("cate_id",mKind);
        }
        if(!TextUtils.isEmpty(msg)){
            map.put("msg",msg);
        }
        return map;
    }
}
