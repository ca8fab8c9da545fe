/*
 * Log record with a fixed action code and the uicode shared with StartEditChannelsAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 切换频道<br>
 * 注释：显示信息流后，每次点击日志(含点击加号进入频道编辑和滑动切换)
 */
public class SwitchChannelAction extends Action {

	public SwitchChannelAction() {
		action = "980";
		uicode = "10000292";
	}
}
