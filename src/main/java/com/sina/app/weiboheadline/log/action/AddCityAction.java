/*
 * Records action 1426 on uicode 10000377 and supplies a fixed label through LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class AddCityAction extends Action implements LuicodeSource {

    public AddCityAction() {
        super();
        action = "1426";
        uicode = "10000377";
    }

    @Override
    public String getLuicode() {
        return "点击添加城市";
    }
}
