/*
 * Log record that sets only its action code, with nothing from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 本地推送接收<br>
 * 注释：每次收到本地推送后触发此日志
 */
public class GetLocalPushAction extends Action {

    public GetLocalPushAction() {
        action = "983";
    }
}
