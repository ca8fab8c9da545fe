/*
 * Records action 1730 on fixed uicode 10000377 and supplies a fixed label through LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 访问天气详情页
 */

public class WeatherDetailVisitAction extends Action implements LuicodeSource {

    public WeatherDetailVisitAction() {
        super();
        action = "1730";
        uicode = "10000377";
    }

    @Override
    public String getLuicode() {
        return "访问天气详情页";
    }
}
