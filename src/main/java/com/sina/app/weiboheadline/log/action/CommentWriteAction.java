/*
 * Log event for action 760 carrying oid and uicode, with a fixed LuicodeSource label; extra is
 * optional.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 760
 * 写评论
 */
public class CommentWriteAction extends Action implements LuicodeSource {
    public CommentWriteAction(String oid, String uicode) {
        action = "760";
        this.oid = oid;
        this.uicode = uicode;
    }
    /**
     * Each constructor sets the action id separately rather than chaining, so a change to the id
     * must be made in both.
     */
    public CommentWriteAction(String oid, String uicode, String extra) {
        action = "760";
        this.oid = oid;
        this.uicode = uicode;
        this.extra = extra;
    }

    @Override
    public String getLuicode() {
        return "写评论";
    }
}
