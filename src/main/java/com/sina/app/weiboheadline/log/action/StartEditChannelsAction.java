/*
 * Log record with fixed action and uicode codes; extra is stored as the caller passes it.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入频道编辑<br>
 * 注释：点击进入频道编辑时触发此次日志
 */
public class StartEditChannelsAction extends Action {

	public StartEditChannelsAction(String extra) {
		action = "982";
		uicode = "10000292";
		this.extra = extra;
	}
}
