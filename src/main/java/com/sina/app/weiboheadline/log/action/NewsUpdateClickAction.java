/*
 * Log event with a fixed uicode and label that sets no action id here, and whose isKPIAction
 * override returns false.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 点击新鲜事更新提醒
 */
public class NewsUpdateClickAction extends Action implements LuicodeSource {
    public NewsUpdateClickAction() {
        uicode = "30000192";
    }

    @Override
    public String getLuicode() {
        return "点击新鲜事更新提醒";
    }

    @Override
    public boolean isKPIAction() {
        return false;
    }
}
