/*
 * Log record with fixed codes, the same as CloseForwardWhenCollectionAction except for the action
 * code.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 参与约稿活动弹窗发微博放弃<br>
 * 注释：点赞后自动弹出追加评论页，当点击关闭时触发此次日志
 */
public class CloseForwardWhenPraiseAction extends Action {

    public CloseForwardWhenPraiseAction() {
        action = "1001";
        uicode = "10000290";
    }
}
