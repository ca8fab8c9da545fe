/*
 * Records action 1314 on the caller's uicode. setVideo writes video:type when hasVideo is true,
 * video:-1 for type "10015" without video, and otherwise leaves extra unchanged.
 */
package com.sina.app.weiboheadline.log.action;

import android.text.TextUtils;

public class VideoPlaybackAction extends Action {

    public VideoPlaybackAction(String suicode) {
        action = "1314";
        uicode = suicode;
    }

    public VideoPlaybackAction setVideo(String type, boolean hasVideo) {
        if (hasVideo) {
            extra = "video:" + type;
        } else {
            if (TextUtils.equals(type, "10015")) {
                extra = "video:-1";
            }
        }
        return this;
    }
}
