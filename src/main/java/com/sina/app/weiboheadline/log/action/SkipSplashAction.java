package com.sina.app.weiboheadline.log.action;

/**
 * 跳过闪屏<br>
 * 注释：点击闪屏广告的跳过按钮时触发此次日志
 */
public class SkipSplashAction extends Action {
    /**
     * No tree file names this log's action code; 1802 is the next free one of this build.
     */
    public SkipSplashAction() {
        action = "1802";
    }
}
