/*
 * Log record where only the action code is fixed; the caller supplies both oid and uicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入点击微评<br>
 */
public class ClickDynamicCommentMoreAction extends Action {

    public ClickDynamicCommentMoreAction(String oid, String uicode) {
        action = "762";
        this.oid = oid;
        this.uicode = uicode;
    }
}
