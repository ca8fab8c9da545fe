/*
 * Log record for a caller's oid whose extra is "share:" plus the given value, so "x" becomes
 * "share:x".
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 分享到qq<br>
 * 注释：点击阅读底栏分享按钮，选择分享到qq时触发
 */
public class ShareQQAction extends Action {

    public ShareQQAction(String oid, String extra) {
        action = "944";
        uicode = "10000289";
        this.extra = "share:" + extra;
        this.oid = oid;
    }
}
