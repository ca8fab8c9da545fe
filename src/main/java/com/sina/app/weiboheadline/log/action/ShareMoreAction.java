/*
 * Log record with fixed action and uicode codes; the caller passes the oid.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击分享更多<br>
 * 注释：点击阅读底栏分享按钮，选择分享更多时触发
 */
public class ShareMoreAction extends Action {

    public ShareMoreAction(String oid) {
        action = "949";
        uicode = "10000289";
        this.oid = oid;
    }
}
