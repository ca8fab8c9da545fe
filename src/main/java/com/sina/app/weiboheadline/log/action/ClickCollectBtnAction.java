/*
 * Log record with fixed action and uicode codes; the caller supplies the oid it refers to.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入点击收藏<br>
 * 注释：点击某个信息页右下角收藏按钮时触发此次日志
 */
public class ClickCollectBtnAction extends Action {

    public ClickCollectBtnAction(String oid) {
        action = "939";
        uicode = "10000289";
        this.oid = oid;
    }
}
