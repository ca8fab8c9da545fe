/*
 * Log record that sets only its action code, with nothing from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 初次打开<br>
 * 注释：若这是app第一次被打开则触发此次日志打点
 */
public class OpenAppFirstAction extends Action{

	public OpenAppFirstAction(){
		action= "757";
	}
}
