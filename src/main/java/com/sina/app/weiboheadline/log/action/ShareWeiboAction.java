/*
 * Log record where only the action code is fixed; oid, extra, uicode and fid all come from the
 * caller unchanged.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 分享到微博<br>
 * 注释：点击阅读底栏分享按钮，选“分享到微博”触发
 */
public class ShareWeiboAction extends Action {

    public ShareWeiboAction(String oid, String extra, String uicode, String fid) {
        action = "777";
        this.oid = oid;
        this.extra = extra;
        this.uicode = uicode;
        this.fid = fid;
    }
}
