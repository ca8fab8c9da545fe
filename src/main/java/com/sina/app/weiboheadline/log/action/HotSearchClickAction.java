/*
 * Records action 1627 on uicode 30000105, reached from puicode 30000197, with a fixed label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class HotSearchClickAction extends Action implements LuicodeSource {

    public HotSearchClickAction() {
        super();
        action = "1627";
        uicode = "30000105";
        puicode = "30000197";
    }

    /**
     * Replaces extra with order:value and returns this so it can be chained before a save.
     */
    public HotSearchClickAction setOrder(String order) {
        extra = "order:" + order;
        return this;
    }

    @Override
    public String getLuicode() {
        return "点击热门搜索词";
    }
}
