/*
 * Records action 946 for an oid on a uicode. The three-argument form reuses the two-argument
 * constructor, then adds extra.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 某个oid在某个页面产生了某些行为
 *
 */

public class ObjectUicodeSimpleAction extends Action {

    public ObjectUicodeSimpleAction(String oid, String uicode) {
        action = "946";
        this.uicode = uicode;
        this.oid = oid;
    }

    public ObjectUicodeSimpleAction(String oid, String uicode, String extra) {
        this(oid, uicode);
        this.extra = extra;
    }
}
