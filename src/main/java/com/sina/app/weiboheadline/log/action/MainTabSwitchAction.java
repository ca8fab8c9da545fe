/*
 * Records action 1624 for the caller's uicode and logs both on creation. Each switch method
 * replaces extra with a single switch:name value and returns this, so calling two keeps only the
 * last.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LogPrinter;

/**
 * 点击主页tab标签导致tab切换
 */

public class MainTabSwitchAction extends Action {

    public MainTabSwitchAction(String uicode) {
        action = "1624";
        this.uicode = uicode;
        LogPrinter.logInfo("MainTabSwitchAction", "action:" + action + " uicode: " + this.uicode);
    }

    /**
     * The SDK path reports this under key switch with value first.
     */
    public MainTabSwitchAction switchFirst() {
        extra = "switch:first";
        return this;
    }

    public MainTabSwitchAction switchHot() {
        extra = "switch:hot";
        return this;
    }

    public MainTabSwitchAction switchVideo() {
        extra = "switch:video";
        return this;
    }

    public MainTabSwitchAction switchHome() {
        extra = "switch:home";
        return this;
    }
}
