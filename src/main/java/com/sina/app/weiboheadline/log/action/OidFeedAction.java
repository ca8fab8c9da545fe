/*
 * Records action 1037 on fixed uicode 10000291 for the given oid.
 */
package com.sina.app.weiboheadline.log.action;

public class OidFeedAction extends Action {

    public OidFeedAction(String oid) {
        action = "1037";
        uicode = "10000291";
        this.oid = oid;
    }
}
