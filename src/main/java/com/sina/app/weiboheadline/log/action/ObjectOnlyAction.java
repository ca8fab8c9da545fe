/*
 * Records action 1043 for the given oid; no uicode is set.
 */
package com.sina.app.weiboheadline.log.action;

public class ObjectOnlyAction extends Action {

    public ObjectOnlyAction(String oid) {
        super();
        action = "1043";
        this.oid = oid;
    }
}
