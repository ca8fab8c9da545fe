/*
 * Log event for action 949 with oid and uicode; the three-argument constructor chains to the
 * two-argument one and then sets extra.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 949
 */
public class ActionOid949 extends Action {
    public ActionOid949(String oid, String uicode) {
        action = "949";
        this.uicode = uicode;
        this.oid = oid;
    }


    public ActionOid949(String oid, String uicode, String extra) {
        this(oid, uicode);
        this.extra = extra;
    }
}
