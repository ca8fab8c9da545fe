/*
 * Log record for a caller's oid; extra becomes "ts:" plus the given ts, so "42" gives "ts:42" and
 * null gives "ts:null".
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击PUSH-SDK推的消息打开APP<br>
 * 注释：从系统推送通知栏打开的时候触发此次日志
 */
public class ClickMPSPushAction extends Action {

    public ClickMPSPushAction(String oid, String ts) {
        action = "768";
        this.oid = oid;
        this.extra = "ts:" + ts;
    }
}
