/*
 * Log record that sets only its action code, with no page or object fields.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 打开菜单（信息流上方）<br>
 * 注释：点击头像或者侧左方向滑动时触发侧边栏打开时触发
 */
public class ClickFeedHeadAction extends Action {

    public ClickFeedHeadAction() {
        action = "981";
    }
}
