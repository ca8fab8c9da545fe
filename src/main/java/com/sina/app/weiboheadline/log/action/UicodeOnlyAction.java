/*
 * Records action 1201 with only the caller's uicode.
 */
package com.sina.app.weiboheadline.log.action;

public class UicodeOnlyAction extends Action {

    public UicodeOnlyAction(String uicode) {
        super();
        action = "1201";
        this.uicode = uicode;
    }
}
