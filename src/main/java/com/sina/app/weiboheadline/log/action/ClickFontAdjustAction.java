/*
 * Log record with a fixed action code and the uicode also used by ClickSettingsAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击字号调整栏<br>
 * 注释：在侧边栏-我点击的位置触发此次日志
 */
public class ClickFontAdjustAction extends Action {

    public ClickFontAdjustAction() {
        action = "942";
        uicode = "10000293";
    }
}
