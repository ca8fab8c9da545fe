/*
 * Log record with fixed action and uicode codes for a caller's oid. The one-argument constructor
 * leaves extra unassigned, and the two-argument one stores extra as given, without a prefix.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 分享到微信好友&点击分享到微信<br>
 * 注释：信息详情页点击阅读底栏分享按钮，选择分享到微信好友时触发 分享信息页或今日早报至微信好友
 */
public class ShareWXFriendAction extends Action {

    public ShareWXFriendAction(String oid) {
        action = "778";
        uicode = "10000289";
        this.oid = oid;
    }

    public ShareWXFriendAction(String oid, String extra) {
        action = "778";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
    }
}
