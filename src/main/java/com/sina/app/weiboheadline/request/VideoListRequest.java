/*
 * Passes the caller's map to videos/related_video as a JSON request with method code 0.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**文章相关的视频列表请求*/
public class VideoListRequest extends HttpJSONRequest {
    public VideoListRequest(Map<String, String> data) {
        super(0, "videos/related_video", data);
    }

}
