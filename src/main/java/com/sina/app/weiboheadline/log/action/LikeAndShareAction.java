/*
 * Log record where only the action code is fixed; one constructor also sets extra, and the other
 * leaves extra unassigned.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点赞分享<br>
 * 注释：信息流页面点击点赞按钮或者在详情页点击赞按钮
 */
public class LikeAndShareAction extends Action {

    public LikeAndShareAction(String oid) {
        action = "1043";
        this.oid = oid;
    }

    public LikeAndShareAction(String oid, String extra) {
        action = "1043";
        this.oid = oid;
        this.extra = extra;
    }
}
