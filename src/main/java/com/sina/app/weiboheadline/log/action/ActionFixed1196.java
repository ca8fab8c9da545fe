/*
 * Log event for action 1196 with a fixed uicode and no other fields.
 */
package com.sina.app.weiboheadline.log.action;

public class ActionFixed1196 extends Action {
    public ActionFixed1196() {
        action = "1196";
        uicode = "30000137";
    }
}
