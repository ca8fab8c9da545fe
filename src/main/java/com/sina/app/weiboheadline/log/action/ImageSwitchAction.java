/*
 * Records action 1561 on uicode 10000289 for an oid, with the caller's puicode and extra, plus a
 * fixed label.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class ImageSwitchAction extends Action implements LuicodeSource {

    public ImageSwitchAction(String oid, String puicode, String extra) {
        super();
        action = "1561";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
        this.puicode = puicode;
    }

    @Override
    public String getLuicode() {
        return "图片切换";
    }

}
