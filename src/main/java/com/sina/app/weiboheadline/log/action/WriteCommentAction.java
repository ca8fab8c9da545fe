/*
 * Log record with a fixed action code; oid and uicode come from the caller, as in
 * ClickDynamicCommentMoreAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 点击微评<br>
 * 注释：信息页底栏点击微评，对每个用户的每条信息只用刷新一次
 */
public class WriteCommentAction extends Action {

    public WriteCommentAction(String oid, String uicode) {
        action = "760";
        this.oid = oid;
        this.uicode = uicode;
    }
}
