/*
 * Log event for action 768 carrying a caller-given oid and extra, with no uicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 768
 */
public class ActionFixed768 extends Action {
    public ActionFixed768(String oid, String extra) {
        action = "768";
        this.oid = oid;
        this.extra = extra;
    }
}
