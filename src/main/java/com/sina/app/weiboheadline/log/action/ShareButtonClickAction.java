/*
 * Log event for action 938, the share-button click, carrying oid and uicode with a fixed label;
 * the two-argument form derives extra, and the three-argument form takes it as given.
 */
package com.sina.app.weiboheadline.log.action;

import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 938
 * 点击分享按钮
 */
public class ShareButtonClickAction extends Action implements LuicodeSource {
    public ShareButtonClickAction(String oid, String uicode) {
        action = "938";
        this.uicode = uicode;
        this.oid = oid;
        // Only uicode "10000289" gets extra "button:bar"; any other value, and an empty or null
        // uicode, leaves extra unset.
        if (!TextUtils.isEmpty(uicode) && "10000289".equals(uicode)) {
            this.extra = "button:bar";
        }
    }

    public ShareButtonClickAction(String oid, String uicode, String extra) {
        action = "938";
        this.uicode = uicode;
        this.extra = extra;
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "点击分享按钮";
    }
}
