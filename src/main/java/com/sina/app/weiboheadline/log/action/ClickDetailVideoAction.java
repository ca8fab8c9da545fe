/*
 * Log record with fixed action and uicode codes; the caller passes the oid it refers to.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入点击视频<br>
 * 注释：进入某个信息页点击视频播放时触发
 */
public class ClickDetailVideoAction extends Action {

    public ClickDetailVideoAction(String oid) {
        action = "994";
        uicode = "10000289";
        this.oid = oid;
    }
}
