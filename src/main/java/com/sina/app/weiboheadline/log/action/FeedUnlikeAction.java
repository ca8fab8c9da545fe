/*
 * Log record that fixes the action code and takes the oid from the caller.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 不喜欢该类别或该评论<br>
 * 注释：点击某个信息流下方不喜欢按钮触发此次日志
 */
public class FeedUnlikeAction extends Action {

	public FeedUnlikeAction(String oid) {
		action = "764";
		this.oid = oid;
	}
}
