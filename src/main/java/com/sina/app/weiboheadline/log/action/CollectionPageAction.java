/*
 * Log event for action 940 with a fixed uicode and a fixed LuicodeSource label for entering the
 * collection page.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 940
 * 收藏页
 */
public class CollectionPageAction extends Action implements LuicodeSource {
    public CollectionPageAction() {
        action = "940";
        uicode = "10000293";
    }

    /**
     * Overwrites any existing extra and returns this, so the call can be chained straight after
     * the constructor.
     */
    public CollectionPageAction setCollectionHead() {
        this.extra = "collection:head";
        return this;
    }

    @Override
    public String getLuicode() {
        return "进入收藏页";
    }
}
