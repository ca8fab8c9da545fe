/*
 * Records action 1352 on fixed uicode 30000176 and supplies a fixed label through LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 记录对头条的点击行为
 */
public class HeadlineClickAction extends Action implements LuicodeSource {

    public HeadlineClickAction() {
        super();
        action = "1352";
        uicode = "30000176";
    }

    @Override
    public String getLuicode() {
        return "点击头条";
    }
}
