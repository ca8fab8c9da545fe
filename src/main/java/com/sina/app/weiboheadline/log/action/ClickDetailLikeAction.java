/*
 * Log record where only the action code is fixed; oid, extra and uicode are taken from the caller
 * unchanged.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点赞<br>
 * 注释：点击点赞按钮时触发该日志 (注：extra可能为空)
 */
public class ClickDetailLikeAction extends Action {

	public ClickDetailLikeAction(String oid, String extra, String uicode) {
		action = "763";
		this.extra = extra;
		this.uicode = uicode;
		this.oid = oid;
	}
}
