/*
 * Log record that fixes the action code and takes the oid from the caller, with no uicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 本地推送进入信息页<br>
 * 注释：点击本地推送进入相应详情页时触发此次日志
 */
public class LocalPushEnterDetailAction extends Action {

	public LocalPushEnterDetailAction(String oid) {
		action = "985";
		this.oid = oid;
	}
}
