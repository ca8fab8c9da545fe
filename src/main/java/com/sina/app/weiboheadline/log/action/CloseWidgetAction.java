/*
 * Log record that sets only its action code, with no other fields assigned.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 关闭widget<br>
 */
public class CloseWidgetAction extends Action {


	public CloseWidgetAction() {
		action = "773";
	}

}
