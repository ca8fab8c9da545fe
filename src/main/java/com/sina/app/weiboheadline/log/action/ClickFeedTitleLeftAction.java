/*
 * Log record with fixed action, uicode and puicode; its puicode matches the one in
 * ClickFeedAddCategoryAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 左侧滑块<br>
 * 注释：点击滑块按钮触发侧边栏打开时触发，非侧滑动作或点击头像
 */
public class ClickFeedTitleLeftAction extends Action {

	public ClickFeedTitleLeftAction() {
		action = "766";
        uicode = "10000293";
        puicode = "10000286";
	}

}
