/*
 * Records action 761 for an oid, with no uicode set, and supplies a fixed label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class CommentSuccessAction extends Action implements LuicodeSource {


    public CommentSuccessAction(String oid) {
        action = "761";
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "评论成功";
    }
}
