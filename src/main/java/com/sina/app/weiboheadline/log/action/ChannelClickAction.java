/*
 * Log event for action 980 with a fixed uicode; as a LuicodeSource it returns a fixed Chinese
 * label for a channel-switch click.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 980
 * 点击切换频道
 */
public class ChannelClickAction extends Action implements LuicodeSource {
    public ChannelClickAction() {
        action = "980";
        uicode = "10000292";
    }

    @Override
    public String getLuicode() {
        return "点击切换频道";
    }
}
