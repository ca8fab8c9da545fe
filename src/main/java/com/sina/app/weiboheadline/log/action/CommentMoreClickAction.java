/*
 * Log event for action 762 carrying a caller-given oid and uicode, with a fixed LuicodeSource
 * label for tapping "see more" on comments.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 762
 * 点击查看更多
 */
public class CommentMoreClickAction extends Action implements LuicodeSource {
    public CommentMoreClickAction(String oid, String uicode) {
        action = "762";
        this.oid = oid;
        this.uicode = uicode;
    }

    @Override
    public String getLuicode() {
        return "动态评论点击查看更多";
    }
}
