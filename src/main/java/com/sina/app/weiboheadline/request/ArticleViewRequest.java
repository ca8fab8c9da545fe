/*
 * Loads an article from its own link, merging optional caller parameters onto the base ones when
 * the parameters are built.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class ArticleViewRequest extends HttpJSONRequest {
    Map<String,String> params;
    public ArticleViewRequest(String articleLink,Map<String,String> params) {
        super(0, articleLink);
        this.params = params;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        // A null map leaves the base parameters unchanged, and caller keys overwrite base keys.
        Map<String,String> map = super.getExtraParams();
        if(params!=null){
            map.putAll(params);
        }
        return map;
    }
}
