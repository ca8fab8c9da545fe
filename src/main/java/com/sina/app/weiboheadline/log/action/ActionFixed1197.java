/*
 * Log event for action 1197 with a fixed uicode and no other fields.
 */
package com.sina.app.weiboheadline.log.action;

public class ActionFixed1197 extends Action {

    public ActionFixed1197() {
        action = "1197";
        uicode = "30000137";
    }
}
