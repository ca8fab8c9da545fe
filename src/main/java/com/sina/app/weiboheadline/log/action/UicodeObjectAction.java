/*
 * Records action 1195 with the caller's uicode and oid.
 */
package com.sina.app.weiboheadline.log.action;

public class UicodeObjectAction extends Action {

    public UicodeObjectAction(String uicode, String oid) {
        super();
        action = "1195";
        this.uicode = uicode;
        this.oid = oid;
    }
}
