/*
 * Records action 1353 on fixed uicode 30000178 and supplies a fixed label through LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 关闭通知快捷方式
 */

public class CloseNotifyShortcutAction extends Action implements LuicodeSource {

    public CloseNotifyShortcutAction() {
        super();
        action = "1353";
        uicode = "30000178";
    }

    @Override
    public String getLuicode() {
        return "关闭通知栏快捷方式";
    }
}
