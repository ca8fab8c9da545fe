/*
 * Log event for action 1503 that takes oid, uicode and extra from the caller in one constructor.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 1503
 */
public class ActionOidUicodeExtra1503 extends Action {
    public ActionOidUicodeExtra1503(String oid, String uicode, String extra) {
        action = "1503";
        this.uicode = uicode;
        this.oid = oid;
        this.extra = extra;
    }
}
