/*
 * Log event for action 981 carrying only a caller-given uicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 981
 */
public class ActionFixed981 extends Action {
    public ActionFixed981(String uicode) {
        action = "981";
        this.uicode = uicode;
    }
}
