/*
 * Log record with fixed action and uicode codes; the caller supplies the oid the record refers to.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 收藏并转发<br>
 * 注释：收藏后自动弹出追加评论页，填写文字或选择@好友发送时，分享到m端时触发该日志
 */
public class CollectAndForwardAction extends Action {

    public CollectAndForwardAction(String oid) {
        action = "1044";
        uicode = "10000289";
        this.oid = oid;
    }
}
