/*
 * Records action 1245 with the caller's puicode and extra fixed to fr:h5, which the SDK path
 * reports under key fr.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * H5呼起客户端
 */

public class H5WakeUpAction extends Action implements LuicodeSource {

    public H5WakeUpAction(String puicode) {
        super();
        action = "1245";
        this.puicode = puicode;
        extra = "fr:h5";
    }

    @Override
    public String getLuicode() {
        return "H5呼起客户端";
    }
}
