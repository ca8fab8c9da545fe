/*
 * Log event for action 1315 with a caller-given uicode and a fixed LuicodeSource label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 1315
 * 频道切换
 */
public class ChannelSwitchAction extends Action implements LuicodeSource {

    public ChannelSwitchAction(String uicode) {
        action = "1315";
        this.uicode = uicode;
    }

    /**
     * Each setter overwrites extra rather than appending to it, so when both are called, the last
     * call wins.
     */
    public void setWayClick() {
        this.extra = "way:click";
    }

    public void setWaySlide() {
        this.extra = "way:slide";
    }

    @Override
    public String getLuicode() {
        return "频道切换";
    }
}
