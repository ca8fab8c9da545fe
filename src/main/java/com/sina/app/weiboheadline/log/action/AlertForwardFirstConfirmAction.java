/*
 * Log record with the same uicode as AlertForwardFirstCancelAction but its own action code.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 参与约稿活动弹窗发微博确认<br>
 * 注释：当点击去说两句时触发此次日志
 */
public class AlertForwardFirstConfirmAction extends Action {

    public AlertForwardFirstConfirmAction() {
        action = "1003";
        uicode = "30000104";
    }
}
