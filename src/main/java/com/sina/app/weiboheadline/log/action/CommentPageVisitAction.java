/*
 * Records action 776 on uicode 10000291 for an oid, with the caller's puicode, an optional extra
 * and a fixed label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class CommentPageVisitAction extends Action implements LuicodeSource {
    /**
     * Leaves extra null, which both save paths write as empty.
     */
    public CommentPageVisitAction(String oid, String puicode) {
        this(oid, null, puicode);
    }

    public CommentPageVisitAction(String oid, String extra, String puicode) {
        super();
        action = "776";
        uicode = "10000291";
        this.puicode = puicode;
        this.oid = oid;
        this.extra = extra;
    }

    @Override
    public String getLuicode() {
        return "访问评论页";
    }
}
