/*
 * Records action 1002 with fixed uicode 10000290 and puicode 10000293, and supplies a fixed label
 * through LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 关闭收藏时转发
 */

public class CloseFavoriteForwardAction extends Action implements LuicodeSource {

    public CloseFavoriteForwardAction() {
        super();
        action = "1002";
        uicode = "10000290";
        puicode = "10000293";
    }

    @Override
    public String getLuicode() {
        return "关闭收藏时转发";
    }
}
