/*
 * Log record that fixes the action code and takes the oid from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 推送在通知中心<br>
 * 注释：发出本地推送时触发此次日志
 */
public class ShowLocalPushAction extends Action {

	public ShowLocalPushAction(String oid) {
		action = "984";
		this.oid = oid;
	}
}
