/*
 * Records action 769 for the given oid, with no uicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 某个oid产生了某个行为
 *
 */

public class ObjectSimpleAction extends Action {

    public ObjectSimpleAction(String oid) {
        this.oid = oid;
        action = "769";
    }
}
