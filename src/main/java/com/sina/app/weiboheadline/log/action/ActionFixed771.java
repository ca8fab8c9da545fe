/*
 * Log event for action 771 that sets only the action id.
 */
package com.sina.app.weiboheadline.log.action;

public class ActionFixed771 extends Action {
    public ActionFixed771() {
        action = "771";
    }

}
