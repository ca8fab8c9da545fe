/*
 * Records action 1626 on uicode 10000293 with a fixed label. setFollowHead replaces extra with
 * follow:head and returns this.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 进入我的关注页
 */

public class MyFollowPageAction extends Action implements LuicodeSource {

    public MyFollowPageAction() {
        super();
        action = "1626";
        uicode = "10000293";
    }

    public MyFollowPageAction setFollowHead() {
        extra = "follow:head";
        return this;
    }

    @Override
    public String getLuicode() {
        return "进入我的关注页";
    }
}
