/*
 * Log record with fixed action and uicode codes; oid and extra are stored as given, without the
 * "share:" prefix the QQ records add.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 分享到微信朋友圈<br>
 * 注释：分享信息页或今日早报至微信朋友圈
 */
public class ShareWXCircleAction extends Action {

    public ShareWXCircleAction(String oid, String extra) {
        action = "779";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
    }
}
