/*
 * Log event for action 1562 with a fixed uicode, plus a caller-given oid, parent uicode and extra.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 1562
 */
public class ActionPuicodeOid extends Action {

    public ActionPuicodeOid(String oid, String puicode, String extra) {
        action = "1562";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
        this.puicode = puicode;
    }
}
