/*
 * Log record with fixed action and uicode codes; the caller passes the oid.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 后退<br>
 * 注释：信息页向后返回时触发此次日志
 */
public class DetailBackdAction extends Action {

    public DetailBackdAction(String oid) {
        action = "770";
        uicode = "10000289";
        this.oid = oid;
    }
}
