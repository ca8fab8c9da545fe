/*
 * Log record with fixed action and uicode codes; oid comes from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入点击分享<br>
 * 注释：点击详情页面右下方的分享按钮时调用
 */
public class ClickShareBtnAction extends Action {

	public ClickShareBtnAction(String oid) {
		action = "938";
		uicode = "10000289";
		this.oid = oid;
	}
}
