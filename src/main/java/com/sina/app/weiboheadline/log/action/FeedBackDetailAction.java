/*
 * Log record with fixed action and uicode codes; the caller passes the oid.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 反馈信息详情<br>
 */
public class FeedBackDetailAction extends Action {

    public FeedBackDetailAction(String oid) {
        action = "937";
        uicode = "10000289";
        this.oid = oid;
    }
}
