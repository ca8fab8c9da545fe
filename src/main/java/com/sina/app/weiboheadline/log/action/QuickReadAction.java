/*
 * Records action 1243 on fixed uicode 10000289 for the given oid and supplies a fixed label
 * through LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 点击快速阅读按钮
 */
public class QuickReadAction extends Action implements LuicodeSource {

    public QuickReadAction(String oid) {
        super();
        action = "1243";
        uicode = "10000289";
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "点击快速阅读按钮";
    }

}
