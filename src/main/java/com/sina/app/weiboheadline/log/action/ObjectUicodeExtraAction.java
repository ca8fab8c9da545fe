/*
 * Records action 1228 with the caller's oid, uicode and extra.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 标记对oid进行了某些uicode的操作，附加extra
 */

public class ObjectUicodeExtraAction extends Action {

    public ObjectUicodeExtraAction(String oid, String uicode, String extra) {
        action = "1228";
        this.uicode = uicode;
        this.extra = extra;
        this.oid = oid;
    }
}
