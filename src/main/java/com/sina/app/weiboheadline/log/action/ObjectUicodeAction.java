/*
 * Records action 1193 with the caller's uicode and oid.
 */
package com.sina.app.weiboheadline.log.action;

public class ObjectUicodeAction extends Action {

    public ObjectUicodeAction(String oid, String uicode) {
        super();
        action = "1193";
        this.uicode = uicode;
        this.oid = oid;
    }
}
