/*
 * Log record with a fixed action code and the uicode also used by VisitCollectionAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击设置<br>
 * 注释：打开侧边栏-点击设置时触发此次日志
 */
public class ClickSettingsAction extends Action {

    public ClickSettingsAction() {
        action = "943";
        uicode = "10000293";
    }
}
