/*
 * Log event for action 1696 for a splash-ad exposure, which sets only the action id and a fixed
 * label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 1696
 * 闪屏广告曝光
 */
public class SplashAdExposureAction extends Action implements LuicodeSource {
    public SplashAdExposureAction() {
        action = "1696";
    }

    @Override
    public String getLuicode() {
        return "闪屏广告曝光";
    }
}
