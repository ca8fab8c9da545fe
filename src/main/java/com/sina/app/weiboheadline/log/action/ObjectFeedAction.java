/*
 * Records action 937 on fixed uicode 10000289 for the given oid.
 */
package com.sina.app.weiboheadline.log.action;

public class ObjectFeedAction extends Action {

    public ObjectFeedAction(String oid) {
        super();
        action = "937";
        uicode = "10000289";
        this.oid = oid;
    }
}
