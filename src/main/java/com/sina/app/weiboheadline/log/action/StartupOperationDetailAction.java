/*
 * Log event for action 1379 with a fixed uicode, whose extra is "url:" followed by the given url,
 * with a fixed label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 1379
 * 点击开机运营详情
 */
public class StartupOperationDetailAction extends Action implements LuicodeSource {
    public StartupOperationDetailAction(String url) {
        action = "1379";
        uicode = "30000181";
        extra = "url:" + url;
    }

    @Override
    public String getLuicode() {
        return "点击开机运营页详情";
    }
}
