/*
 * Log record with a fixed action code and the uicode also used by CloseTodayMorningNewsAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * request已是今日早报<br>
 * 注释：用户启动app或已打开app时，发送request之后若返回已是最新版早报，则触发该日志打点
 */
public class RequestMorningNewsAction extends Action {


    public RequestMorningNewsAction() {
        action = "1005";
        uicode = "10000297";
    }
}
