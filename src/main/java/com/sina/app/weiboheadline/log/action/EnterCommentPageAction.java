/*
 * Log record with fixed action and uicode codes; the caller gives the oid and the parent puicode.
 * Both constructors set the same fields, but only the three-argument form assigns extra, so the
 * two-argument form leaves it unassigned.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入评论分享<br>
 * 注释：信息流页面点击点赞按钮或者在详情页点击评论按钮
 */
public class EnterCommentPageAction extends Action {

    public EnterCommentPageAction(String oid, String puicode) {
        action = "776";
        uicode = "10000291";
        this.puicode = puicode;
        this.oid = oid;
    }

    public EnterCommentPageAction(String oid, String extra, String puicode) {
        action = "776";
        uicode = "10000291";
        this.puicode = puicode;
        this.oid = oid;
        this.extra = extra;
    }
}
