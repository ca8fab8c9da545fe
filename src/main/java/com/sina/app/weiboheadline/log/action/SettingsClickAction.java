/*
 * Log event for action 943 with a fixed uicode and a fixed LuicodeSource label for a settings
 * click.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 943
 * 点击设置
 */
public class SettingsClickAction extends Action implements LuicodeSource {
    public SettingsClickAction() {
        action = "943";
        uicode = "10000293";
    }

    @Override
    public String getLuicode() {
        return "点击设置";
    }
}
