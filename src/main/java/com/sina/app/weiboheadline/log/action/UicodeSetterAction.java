/*
 * Records action 1200 with uicode 10000293 until setUicode replaces it.
 */
package com.sina.app.weiboheadline.log.action;

public class UicodeSetterAction extends Action {

    public UicodeSetterAction() {
        super();
        action = "1200";
        uicode = "10000293";
    }

    public void setUicode(String uicode) {
        this.uicode = uicode;
    }
}
