/*
 * Log event for action 1244 with a fixed uicode and a fixed LuicodeSource label for choosing
 * interest tags at startup.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 1244
 * 选择开机兴趣标签
 */
public class InterestTagSelectAction extends Action implements LuicodeSource {
    public InterestTagSelectAction() {
        action = "1244";
        uicode = "30000168";
    }

    @Override
    public String getLuicode() {
        return "选择开机兴趣标签";
    }
}
