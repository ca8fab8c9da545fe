/*
 * Log record with a fixed action code and the uicode shared with CloseMorningNewsAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击Widget<br>
 * 注释：点击openapp单独打开当日早报时触发此次日志
 */
public class ClickWidgetAction extends Action {


	public ClickWidgetAction() {
		action = "772";
        uicode = "10000296";
	}

}
