/*
 * Requests video channel data from users/video_channels into VideoCateDataResult, adding no
 * parameters of its own.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpGsonRequest;
import com.sina.app.weiboheadline.response.VideoCateDataResult;

public class VideoCateDataRequest extends HttpGsonRequest<VideoCateDataResult> {
    public VideoCateDataRequest() {
        super(1, "users/video_channels");
    }
}
