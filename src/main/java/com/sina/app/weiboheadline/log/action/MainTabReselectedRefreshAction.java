/*
 * Records action 1623 for the caller's uicode and logs both on creation. Each setter overwrites
 * extra rather than appending, so only the last one called is reported.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LogPrinter;

/**
 * 主页tab重新被选中时刷新
 */

public class MainTabReselectedRefreshAction extends Action {

    public MainTabReselectedRefreshAction(String uicode) {
        action = "1623";
        this.uicode = uicode;
        LogPrinter.logInfo("MainTabReselectedRefreshAction", "action:" + action + " uicode: " + this.uicode);
    }

    /**
     * true gives refresh:1 and false gives refresh:0.
     */
    public MainTabReselectedRefreshAction setRefresh(boolean refreshSuccess) {
        extra = refreshSuccess ? "refresh:1" : "refresh:0";
        return this;
    }

    public MainTabReselectedRefreshAction setVideo(String type) {
        extra = "video:" + type;
        return this;
    }
}
