/*
 * Log event for action 1425 with a fixed uicode, whose extra is "url:" followed by the given url;
 * a null url gives "url:null".
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为代码 1425
 * Feed流浮动icon点击量
 */
public class FeedFloatIconClickAction extends Action implements LuicodeSource {
    public FeedFloatIconClickAction(String url) {
        action = "1425";
        uicode = "10000286";
        extra = "url:" + url;
    }

    @Override
    public String getLuicode() {
        return "点击feed流浮动icon";
    }
}
