/*
 * Log record that sets only its action code, with no page or object fields assigned here.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 后台唤醒（非系统关闭）<br>
 */
public class AwakeFromBackgroundAction extends Action {

    public AwakeFromBackgroundAction() {
        action = "767";
    }
}
