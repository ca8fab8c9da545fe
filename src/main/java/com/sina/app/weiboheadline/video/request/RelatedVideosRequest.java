/*
 * JSON request to videos/related_video with parameters supplied entirely by the caller's map.
 */
package com.sina.app.weiboheadline.video.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**
 * Filename: RelatedVideosRequest.java
 * <p>
 * Descriptipn:获取相关视频请求类
 */


public class RelatedVideosRequest extends HttpJSONRequest {

    public RelatedVideosRequest(Map<String,String> map) {
        super(0, "videos/related_video",map);
    }
}
