/*
 * Asks articles/check_liked, with method code 0, about the mid and object id pair given at
 * construction.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**检测点赞状态请求*/
public class ChkattitudeRequest  extends HttpJSONRequest {
    public ChkattitudeRequest(String mid,String oid) {
        super(0, "articles/check_liked");
        this.mid = mid;
        this.oid = oid;
    }

    String mid;
    String oid;

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> result = super.getExtraParams();
        result.put("mid", mid);
        result.put("object_id", oid);
        return result;
    }
}
