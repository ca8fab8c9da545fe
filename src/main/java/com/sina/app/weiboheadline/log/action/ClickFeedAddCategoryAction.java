/*
 * Log record with fixed action, uicode and puicode codes and no per-event data.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击加号进入频道编辑<br>
 * 注释：点击加号进入频道编辑时触发此次日志
 */
public class ClickFeedAddCategoryAction extends Action {

	public ClickFeedAddCategoryAction() {
		action = "765";
		uicode = "10000292";
        puicode = "10000286";
	}
}
