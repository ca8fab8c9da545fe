/*
 * Log event for action 777 for sharing to Weibo with a fixed label; its constructor takes oid,
 * then extra, then uicode.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 777
 * 分享至微博
 */
public class ShareToWeiboAction extends Action implements LuicodeSource {
    public ShareToWeiboAction(String oid, String extra, String uicode) {
        action = "777";
        this.oid = oid;
        this.extra = extra;
        this.uicode = uicode;
    }

    @Override
    public String getLuicode() {
        return "分享至微博";
    }
}
