/*
 * Records action 1231 with the caller's oid, uicode and extra on top of Action's defaults.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 记录在某一uicode中对oid进行了什么操作
 */

public class ObjectExtraUicodeAction extends Action {

    public ObjectExtraUicodeAction(String oid, String uicode, String extra) {
        action = "1231";
        this.oid = oid;
        this.uicode = uicode;
        this.extra = extra;
    }
}
