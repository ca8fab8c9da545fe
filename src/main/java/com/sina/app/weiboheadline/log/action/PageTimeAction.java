/*
 * Log event for action 1752 for page duration, with an empty uicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 1752，记录页面时长
 */
public class PageTimeAction extends Action {
    public PageTimeAction() {
        action = "1752";
        uicode = "";
    }

    /**
     * Each setter passes one key:value pair to addInnerExtra, so the page, foreground and
     * background times can all go on the same event.
     */
    public void setPageTime(String pageTime) {
        this.addInnerExtra("page_time" + ":" + pageTime);
    }

    public void setForegroundTime(String pageTime) {
        this.addInnerExtra("toForegroundTime" + ":" + pageTime);
    }

    public void setBackgroundTime(String pageTime) {
        this.addInnerExtra("toBackgroundTime" + ":" + pageTime);
    }
}
