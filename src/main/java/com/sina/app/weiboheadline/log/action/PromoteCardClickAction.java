/*
 * Log event for action 995 carrying a caller-given oid, with a fixed uicode and a fixed label for
 * a promoted-card click.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 点击推广card 995
 */

public class PromoteCardClickAction extends Action implements LuicodeSource {
    public PromoteCardClickAction(String oid) {
        action = "995";
        uicode = "30000086";
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "点击推广card";
    }
}
