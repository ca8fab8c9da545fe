/*
 * Records action 1192 for an oid and uicode. The three-argument form chains to the two-argument
 * one, then sets extra.
 */
package com.sina.app.weiboheadline.log.action;

public class ObjectUicodePlainAction extends Action {

    public ObjectUicodePlainAction(String oid, String uicode) {
        action = "1192";
        this.uicode = uicode;
        this.oid = oid;
    }

    public ObjectUicodePlainAction(String oid, String uicode, String extra) {
        this(oid, uicode);
        this.extra = extra;
    }
}
