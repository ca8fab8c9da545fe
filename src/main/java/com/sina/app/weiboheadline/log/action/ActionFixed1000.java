/*
 * Log event for action 1000 with the given oid and a fixed uicode.
 */
package com.sina.app.weiboheadline.log.action;

public class ActionFixed1000 extends Action {
    public ActionFixed1000(String oid) {
        action = "1000";
        this.oid = oid;
        uicode = "30000102";
    }
}
