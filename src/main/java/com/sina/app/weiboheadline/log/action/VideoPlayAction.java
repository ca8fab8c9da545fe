/*
 * Records action 1313 on the caller's uicode. setVideo writes video:type when hasVideo is true,
 * video:-1 for type "10015" without video, and otherwise leaves extra untouched.
 */
package com.sina.app.weiboheadline.log.action;

import android.text.TextUtils;

public class VideoPlayAction extends Action {

    public VideoPlayAction(String suicode) {
        action = "1313";
        uicode = suicode;
    }

    public VideoPlayAction setVideo(String type, boolean hasVideo) {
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
