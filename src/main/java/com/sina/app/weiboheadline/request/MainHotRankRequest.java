/*
 * Requests "new_hotlist", merging caller parameters onto the base ones when they are built.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

public class MainHotRankRequest extends HttpJSONRequest {

    private Map<String,String> params;

    public MainHotRankRequest(Map<String,String> extParams) {
        super(0, "new_hotlist");
        params = extParams;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String,String>  map = super.getExtraParams();
        // extParams must be non-null, since putAll on null throws NullPointerException; caller
        // keys overwrite base keys.
        map.putAll(params);
        return map;
    }
}
