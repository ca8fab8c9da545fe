/*
 * Log event for action 1378 with a fixed uicode and no other fields.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 1378
 */
public class ActionFixed1378 extends Action {
    public ActionFixed1378() {
        action = "1378";
        uicode = "30000181";
    }
}
