/*
 * JSON request that sends the given parameter map to an already full URL, used for like and
 * unlike.
 */
package com.sina.app.weiboheadline.video.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**
 * Filename: PraiseRequest.java
 * Descriptipn:点赞请求类
 */


public class PraiseRequest extends HttpJSONRequest {

    public PraiseRequest(String url,Map<String,String> map) {
        super(1, url,map);
    }
}
