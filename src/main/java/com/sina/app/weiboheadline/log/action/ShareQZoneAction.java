/*
 * Same shape as ShareQQAction with a different action code: extra gets the "share:" prefix, so
 * null becomes "share:null".
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 分享到qq空间<br>
 * 注释：点击阅读底栏分享按钮，选择分享到qq空间时触发
 */
public class ShareQZoneAction extends Action {

    public ShareQZoneAction(String oid, String extra) {
        action = "945";
        uicode = "10000289";
        this.extra = "share:" + extra;
        this.oid = oid;
    }
}
