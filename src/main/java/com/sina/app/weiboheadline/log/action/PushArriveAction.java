/*
 * Log record that sets only its action code, with nothing from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 推送到达：系统收到推送信息<br>
 */
public class PushArriveAction extends Action {

    public PushArriveAction() {
        action = "769";
    }
}
