/*
 * Log record with fixed action and uicode codes; the caller passes the oid it refers to.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击标签<br>
 * 注释：点击某个信息页中任意标签
 */
public class ClickTagAction extends Action {

    public ClickTagAction(String oid) {
        action = "979";
        uicode = "10000289";
        this.oid = oid;
    }
}
