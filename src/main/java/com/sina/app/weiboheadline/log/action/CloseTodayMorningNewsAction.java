/*
 * Log record with fixed codes; its uicode is also used by RequestMorningNewsAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 关闭当日早报<br>
 * 注释：从系统推送进入app早报，如果是当日早报
 */
public class CloseTodayMorningNewsAction extends Action {

	public CloseTodayMorningNewsAction() {
		action = "775";
        uicode = "10000297";
	}
}
