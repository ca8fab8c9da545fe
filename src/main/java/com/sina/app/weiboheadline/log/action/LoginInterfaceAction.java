/*
 * Log record that sets only its action code, with nothing from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 登录界面<br>
 * 注释：点击侧边栏或点击评论按钮时，登陆流程的第一个界面时触发此次日志
 */
public class LoginInterfaceAction extends Action {

	public LoginInterfaceAction() {
		action = "758";
	}
}
