/*
 * Log event for action 939 that takes oid, uicode and extra from the caller, with a fixed
 * LuicodeSource label for the favorite-button click.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 939
 * 点击收藏按钮
 */
public class FavoriteButtonClickAction extends Action implements LuicodeSource {
    public FavoriteButtonClickAction(String oid, String uicode, String extra) {
        action = "939";
        this.uicode = uicode;
        this.oid = oid;
        this.extra = extra;
    }

    @Override
    public String getLuicode() {
        return "点击收藏按钮";
    }
}
