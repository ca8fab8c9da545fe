/*
 * Records action 1004 on uicode 30000104 from the caller's puicode. setExtra replaces extra and
 * returns this.
 */
package com.sina.app.weiboheadline.log.action;

public class PuicodeExtraAction extends Action {

    public PuicodeExtraAction(String puicode) {
        action = "1004";
        uicode = "30000104";
        this.puicode = puicode;
    }

    public PuicodeExtraAction setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
