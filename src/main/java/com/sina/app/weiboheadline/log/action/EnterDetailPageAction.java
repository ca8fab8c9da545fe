/*
 * Log record with fixed action and uicode codes for a caller's oid and extra. The two-argument
 * constructor sets puicode to the same value as uicode, while the four-argument one takes puicode
 * from the caller and also sets pfid, which the shorter form leaves unassigned.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入信息页<br>
 * 注释：在信息流页面点击某一信息后触发
 */
public class EnterDetailPageAction extends Action {

    public EnterDetailPageAction(String oid, String extra) {
        action = "759";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
        this.puicode = "10000289";
    }

    public EnterDetailPageAction(String oid, String extra, String pfid, String puicode) {
        action = "759";
        uicode = "10000289";
        this.oid = oid;
        this.extra = extra;
        this.pfid = pfid;
        this.puicode = puicode;
    }
}
