/*
 * Records action 764 on uicode 30000086 for an oid.
 */
package com.sina.app.weiboheadline.log.action;

public class UninterestedPushAction extends Action {

    public UninterestedPushAction(String oid) {
        super();
        action = "764";
        this.oid = oid;
        uicode = "30000086";
    }

    /**
     * false leaves extra as it was instead of clearing it.
     */
    public UninterestedPushAction setUninterested(boolean uninterested) {
        if (uninterested) {
            extra = "uninterested:push";
        }
        return this;
    }
}
