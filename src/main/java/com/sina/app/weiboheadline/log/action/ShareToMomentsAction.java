/*
 * Log event for action 779 that takes oid, uicode and extra from the caller, with a fixed label
 * for sharing to Moments.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 779
 * 分享至朋友圈
 */
public class ShareToMomentsAction extends Action implements LuicodeSource {
    public ShareToMomentsAction(String oid, String uicode, String extra) {
        action = "779";
        this.uicode = uicode;
        this.oid = oid;
        this.extra = extra;
    }

    @Override
    public String getLuicode() {
        return "分享至朋友圈";
    }
}
