/*
 * Log event for action 778 that takes oid, uicode and extra from the caller, with a fixed label
 * for sharing to a WeChat friend.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 778
 * 分享至微信好友
 */
public class ShareToWeixinFriendAction extends Action implements LuicodeSource {
    public ShareToWeixinFriendAction(String oid, String uicode, String extra) {
        action = "778";
        this.uicode = uicode;
        this.oid = oid;
        this.extra = extra;
    }

    @Override
    public String getLuicode() {
        return "分享至微信好友";
    }
}
