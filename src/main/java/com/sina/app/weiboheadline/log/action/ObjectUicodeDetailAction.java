/*
 * Records action 1373 for an oid and uicode. The three-argument form chains to the two-argument
 * one, then sets extra.
 */
package com.sina.app.weiboheadline.log.action;

public class ObjectUicodeDetailAction extends Action {

    public ObjectUicodeDetailAction(String oid, String uicode) {
        action = "1373";
        this.uicode = uicode;
        this.oid = oid;
    }

    public ObjectUicodeDetailAction(String oid, String uicode, String extra) {
        this(oid, uicode);
        this.extra = extra;
    }
}
