/*
 * Builds the action-1232 log event from a caller-given uicode and extra, and lets callers chain
 * more extra fields onto it.
 */
package com.sina.app.weiboheadline.log.action;

import android.text.TextUtils;

/**
 * 这是一个可变的行为，可以追加extra的字段
 * action id: 1232
 */
public class ActionAppendExtra extends Action {

    public ActionAppendExtra(String uicode, String extra) {
        action = "1232";
        this.uicode = uicode;
        this.extra = extra;
    }


    public ActionAppendExtra appendExtra(String extra) {
        // If extra is empty or null, the new value stands alone; otherwise the two are joined with
        // a pipe, so "a" then "b" gives "a|b".
        if (TextUtils.isEmpty(this.extra)) {
            this.extra = extra;
        } else {
            this.extra = this.extra + "|" + extra;
        }
        return this;
    }
}
