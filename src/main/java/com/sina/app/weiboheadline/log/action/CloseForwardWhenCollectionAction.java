/*
 * Log record with fixed codes; it shares its uicode with CloseForwardWhenPraiseAction and differs
 * only in action.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 参与约稿活动弹窗发微博放弃<br>
 * 注释：收藏后自动弹出追加评论页，当点击关闭时触发此次日志
 */
public class CloseForwardWhenCollectionAction extends Action {

    public CloseForwardWhenCollectionAction() {
        action = "1002";
        uicode = "10000290";
    }
}
