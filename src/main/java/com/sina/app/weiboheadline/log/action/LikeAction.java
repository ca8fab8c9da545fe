/*
 * Log event for action 763 carrying oid, extra and uicode, with a fixed label; note that the
 * constructor takes extra before uicode.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 763
 * 点赞
 */
public class LikeAction extends Action implements LuicodeSource {
    public LikeAction(String oid, String extra, String uicode) {
        action = "763";
        this.extra = extra;
        this.uicode = uicode;
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "点赞";
    }
}
