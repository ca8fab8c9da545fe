/*
 * Log record with fixed action and uicode codes; the caller passes the oid.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击分享到短信<br>
 * 注释：点击阅读底栏分享按钮，选择分享到短信时触发
 */
public class ShareSMSAction extends Action {

    public ShareSMSAction(String oid) {
        action = "947";
        uicode = "10000289";
        this.oid = oid;
    }
}
