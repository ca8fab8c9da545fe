/*
 * Log record with a fixed action code and the uicode shared with ClickSettingsAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 打开无图模式<br>
 * 注释：点击侧边栏中的无图模式时触发此次日志
 */
public class OpenNoPicModeAction extends Action {


	public OpenNoPicModeAction() {
		action = "941";
		uicode = "10000293";
	}

}
