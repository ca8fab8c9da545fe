/*
 * Log event for action 1377 that sets only the caller-given uicode and no oid or extra.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 1377，只设置uicode
 */
public class ActionUicodeOnly extends Action {

    public ActionUicodeOnly(String uicode) {
        action = "1377";
        this.uicode = uicode;
    }
}
