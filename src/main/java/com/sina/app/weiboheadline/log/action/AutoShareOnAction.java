package com.sina.app.weiboheadline.log.action;

/**
 * 打开自动分享<br>
 * 注释：首次点赞或收藏的弹窗中选择自动发布微博时触发此次日志
 */
public class AutoShareOnAction extends Action {
    /**
     * No tree file names this log's action code; 1803 is the next free one of this build.
     */
    public AutoShareOnAction(String uicode) {
        action = "1803";
        this.uicode = uicode;
    }

    public AutoShareOnAction setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
