/*
 * Records action 1001 with fixed uicode 10000290 and puicode 10000293, plus a fixed label through
 * LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 关闭赞时转发
 */

public class CloseLikeForwardAction extends Action implements LuicodeSource {

    public CloseLikeForwardAction() {
        super();
        action = "1001";
        uicode = "10000290";
        puicode = "10000293";
    }

    @Override
    public String getLuicode() {
        return "关闭赞时转发";
    }
}
