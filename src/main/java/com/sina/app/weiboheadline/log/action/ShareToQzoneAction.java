/*
 * Log event for action 945 that takes oid, uicode and extra from the caller, with a fixed label
 * for sharing to Qzone.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 945
 * 分享至QQ空间
 */
public class ShareToQzoneAction extends Action implements LuicodeSource {
    public ShareToQzoneAction(String oid, String uicode, String extra) {
        action = "945";
        this.uicode = uicode;
        this.extra = extra;
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "分享至QQ空间";
    }
}
