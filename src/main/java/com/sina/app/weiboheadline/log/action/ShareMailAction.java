/*
 * Log record with fixed action and uicode codes; the caller passes the oid.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击分享到邮件<br>
 * 注释：点击阅读底栏分享按钮，选择分享到邮件时触发
 */
public class ShareMailAction extends Action {

    public ShareMailAction(String oid) {
        action = "946";
        uicode = "10000289";
        this.oid = oid;
    }
}
