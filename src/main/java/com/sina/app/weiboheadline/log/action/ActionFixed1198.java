/*
 * Log event for action 1198 with a fixed uicode and no other fields.
 */
package com.sina.app.weiboheadline.log.action;

public class ActionFixed1198 extends Action {
    public ActionFixed1198() {
        action = "1198";
        uicode = "30000139";
    }
}
