/*
 * Log event for action 765 with a fixed uicode and puicode, and a fixed label for subscribe-page
 * visits.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为代码 765
 * 订阅相关
 */
public class SubscribePageVisitAction extends Action implements LuicodeSource {

    public SubscribePageVisitAction() {
        action = "765";
        uicode = "10000292";
        puicode = "10000286";
    }

    @Override
    public String getLuicode() {
        return "订阅页访问量";
    }
}
