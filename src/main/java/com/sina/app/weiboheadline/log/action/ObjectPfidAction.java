/*
 * Records action 759 on uicode 10000289 with the caller's oid, extra, pfid and puicode.
 */
package com.sina.app.weiboheadline.log.action;

public class ObjectPfidAction extends Action {

    public ObjectPfidAction(String oid, String extra, String pfid, String puicode) {
        super();
        action = "759";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
        this.pfid = pfid;
        this.puicode = puicode;
    }

}
