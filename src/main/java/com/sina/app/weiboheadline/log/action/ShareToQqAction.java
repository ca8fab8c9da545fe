/*
 * Log event for action 944 for sharing to QQ, carrying oid, uicode and extra with a fixed label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 944
 * 分享至QQ
 */
public class ShareToQqAction extends Action implements LuicodeSource {
    /**
     * Defaults uicode to "10000289" and then delegates to the full constructor.
     */
    public ShareToQqAction(String oid, String extra) {
       this(oid, "10000289", extra);
    }

    public ShareToQqAction(String oid, String uicode, String extra) {
        action = "944";
        this.uicode = uicode;
        this.extra = extra;
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "分享至QQ";
    }
}
