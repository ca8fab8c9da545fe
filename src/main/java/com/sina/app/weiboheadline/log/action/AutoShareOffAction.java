package com.sina.app.weiboheadline.log.action;

/**
 * 关闭自动分享<br>
 * 注释：首次点赞或收藏的弹窗中关闭转发或取消弹窗时触发此次日志
 */
public class AutoShareOffAction extends Action {
    /**
     * No tree file names this log's action code; 1804 is the next free one of this build.
     */
    public AutoShareOffAction(String uicode) {
        action = "1804";
        this.uicode = uicode;
    }

    public AutoShareOffAction setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
