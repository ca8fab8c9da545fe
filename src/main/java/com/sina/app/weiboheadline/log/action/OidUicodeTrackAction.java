/*
 * Records action 948 for an oid and uicode. The three-argument form chains to the two-argument
 * one, then sets extra.
 */
package com.sina.app.weiboheadline.log.action;

public class OidUicodeTrackAction extends Action {

    public OidUicodeTrackAction(String oid, String uicode) {
        action = "948";
        this.uicode = uicode;
        this.oid = oid;
    }

    public OidUicodeTrackAction(String oid, String uicode, String extra) {
        this(oid, uicode);
        this.extra = extra;
    }
}
