/*
 * Records action 1628 on uicode 30000197 and logs both at construction. markSlideFinish replaces
 * extra with slide:finish and returns this for chaining.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LogPrinter;

/**
 * 热搜滑动打点
 */

public class HotRankScrollAction extends Action {

    public HotRankScrollAction() {
        action = "1628";
        uicode = "30000197";
        LogPrinter.logInfo("HotRankScrollAction", "action: " + action + " uicode: " + uicode);
    }

    public HotRankScrollAction markSlideFinish() {
        extra = "slide:finish";
        return this;
    }
}
