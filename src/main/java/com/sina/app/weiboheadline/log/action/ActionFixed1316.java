/*
 * Log event for action 1316 carrying a caller-given uicode and extra; the three-argument
 * constructor also records a parent uicode in puicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 1316
 */
public class ActionFixed1316 extends Action {
    public ActionFixed1316(String uicode, String extra) {
        action = "1316";
        this.uicode = uicode;
        this.extra = extra;
    }

    public ActionFixed1316(String uicode, String extra, String puicode) {
        action = "1316";
        this.uicode = uicode;
        this.puicode = puicode;
        this.extra = extra;
    }
}
