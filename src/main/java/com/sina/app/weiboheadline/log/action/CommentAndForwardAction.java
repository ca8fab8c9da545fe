/*
 * Log record with a fixed action code and the uicode also used by EnterCommentPageAction; oid
 * comes from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 评论并转发<br>
 * 注释：填写文字或选择@好友发送时，分享到m端时触发该日志
 */
public class CommentAndForwardAction extends Action {

    public CommentAndForwardAction(String oid) {
        action = "1037";
        uicode = "10000291";
        this.oid = oid;
    }
}
