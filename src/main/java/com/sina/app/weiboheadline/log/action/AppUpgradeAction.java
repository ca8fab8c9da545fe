package com.sina.app.weiboheadline.log.action;

/**
 * 覆盖安装后首次启动<br>
 * 注释：版本号变大后第一次进入主界面时触发此次日志
 */
public class AppUpgradeAction extends Action {
    /**
     * No tree file names this log's action code; 1801 is the next free one of this build.
     */
    public AppUpgradeAction() {
        action = "1801";
    }
}
