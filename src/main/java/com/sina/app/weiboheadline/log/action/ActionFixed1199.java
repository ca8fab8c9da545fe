/*
 * Log event for action 1199 with a fixed uicode and no other fields.
 */
package com.sina.app.weiboheadline.log.action;

public class ActionFixed1199 extends Action {
    public ActionFixed1199() {
        action = "1199";
        uicode = "30000139";
    }
}
