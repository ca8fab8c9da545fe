/*
 * Log event for action 1003 with a fixed uicode and a caller-given puicode; setExtra overwrites
 * extra and returns this for chaining.
 */
package com.sina.app.weiboheadline.log.action;

public class PuicodeExtraAction2 extends Action {

    public PuicodeExtraAction2(String puicode) {
        action = "1003";
        uicode = "30000104";
        this.puicode = puicode;
    }

    public PuicodeExtraAction2 setExtra(String extra){
        this.extra = extra;
        return this;
    }
}
