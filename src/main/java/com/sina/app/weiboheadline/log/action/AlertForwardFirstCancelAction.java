/*
 * Log record carrying only fixed action and uicode codes, built with no arguments.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 参与约稿活动弹窗发微博放弃<br>
 * 注释：当点击取消时触发此次日志
 */
public class AlertForwardFirstCancelAction extends Action {

    public AlertForwardFirstCancelAction() {
        action = "1004";
        uicode = "30000104";
    }
}
