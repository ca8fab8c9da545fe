/*
 * Log record with fixed action and uicode codes; the caller passes the oid the record refers to.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 选择要@的好友<br>
 * 注释：参与约稿活动，选择"@好友"时触发此次日志
 */
public class ClickSelectWeiboContactsAction extends Action {

    public ClickSelectWeiboContactsAction(String oid) {
        action = "1000";
        this.oid = oid;
        uicode = "30000102";
    }
}
