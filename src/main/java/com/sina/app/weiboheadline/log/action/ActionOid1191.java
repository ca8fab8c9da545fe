/*
 * Log event for action 1191 with oid and uicode; the three-argument constructor chains to the
 * two-argument one and then sets extra.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 1191
 */
public class ActionOid1191 extends Action {
    public ActionOid1191(String oid, String uicode) {
        action = "1191";
        this.uicode = uicode;
        this.oid = oid;
    }


    public ActionOid1191(String oid, String uicode, String extra) {
        this(oid, uicode);
        this.extra = extra;
    }
}
