/*
 * Log record with fixed action and uicode codes; the caller passes the oid.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击复制链接<br>
 * 注释：进入某个信息页点击分享、再点击复制链接时触发该信息页日志
 */
public class CopyLinkAction extends Action {

    public CopyLinkAction(String oid) {
        action = "948";
        uicode = "10000289";
        this.oid = oid;
    }
}
