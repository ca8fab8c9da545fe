/*
 * Records action 997 on the caller's uicode and supplies a fixed label through LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 点击搜索
 */

public class SearchClickAction extends Action implements LuicodeSource {

    public SearchClickAction(String suicode) {
        action = "997";
        uicode = suicode;
    }

    @Override
    public String getLuicode() {
        return "点击搜索";
    }
}
