/*
 * Records action 770 for an oid with the caller's uicode and extra.
 */
package com.sina.app.weiboheadline.log.action;

public class ObjectExtraAction extends Action {

    public ObjectExtraAction(String oid, String uicode, String extra) {
        action = "770";
        this.uicode = uicode;
        this.oid = oid;
        this.extra = extra;
    }
}
