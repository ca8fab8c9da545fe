/*
 * Records action 1441 for an oid on the caller's uicode, with a fixed label. The two setters build
 * extra in the |-joined key:value form that saveSDKActionLog splits.
 */
package com.sina.app.weiboheadline.log.action;

import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class VideoFullscreenAction extends Action implements LuicodeSource {

    public VideoFullscreenAction(String suicode, String oid) {
        super();
        action = "1441";
        uicode = suicode;
        this.oid = oid;
    }

    /**
     * With video, extra is video:type, followed by |fullscreen:vertical when not fullscreen.
     * Without video, type "10015" becomes video:-1 in the same way. Any other type gives
     * fullscreen:vertical, or leaves extra untouched when fullscreen. For example, (false, false,
     * "10015") gives video:-1|fullscreen:vertical.
     */
    public VideoFullscreenAction setVideoFullscreenVertical(boolean hasVideo, boolean fullscreen,
                                                            String type) {
        if (hasVideo) {
            if (!fullscreen) {
                extra = "video:" + type + "|fullscreen:vertical";
            } else {
                extra = "video:" + type;
            }
        } else {
            if (TextUtils.equals(type, "10015")) {
                if (!fullscreen) {
                    extra = "video:-1|fullscreen:vertical";
                } else {
                    extra = "video:-1";
                }
            } else {
                if (!fullscreen) {
                    extra = "fullscreen:vertical";
                }
            }
        }
        return this;
    }

    /**
     * Every branch ends in fullscreen:transverse; for example, (true, "3") gives
     * video:3|fullscreen:transverse.
     */
    public VideoFullscreenAction setFullscreenTransverse(boolean hasVideo, String type) {
        if (hasVideo) {
            extra = "video:" + type + "|fullscreen:transverse";
        } else {
            if (TextUtils.equals(type, "10015")) {
                extra = "video:-1|fullscreen:transverse";
            } else {
                extra = "fullscreen:transverse";
            }
        }
        return this;
    }


    @Override
    public String getLuicode() {
        return "视频全屏";
    }

}
