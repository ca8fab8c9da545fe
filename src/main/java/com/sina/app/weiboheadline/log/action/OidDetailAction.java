/*
 * Records action 1044 on uicode 10000289 for an oid; the one-argument form passes a null extra.
 */
package com.sina.app.weiboheadline.log.action;

public class OidDetailAction extends Action {

    public OidDetailAction(String oid) {
        this(oid, null);
    }
    public OidDetailAction(String oid, String extra) {
        action = "1044";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
    }
}
