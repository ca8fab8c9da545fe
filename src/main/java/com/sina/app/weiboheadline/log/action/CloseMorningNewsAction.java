/*
 * Log record with a fixed action code and the uicode shared with ClickWidgetAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 关闭openapp早报<br>
 * 注释：在早报阅读页面点击“进入博头条”按钮或点击关闭（x）按钮触发该日志
 */
public class CloseMorningNewsAction extends Action {


	public CloseMorningNewsAction() {
		action = "774";
        uicode = "10000296";
	}

}
