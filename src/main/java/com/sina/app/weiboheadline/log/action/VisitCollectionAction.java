/*
 * Log record with a fixed action code and the uicode shared with ClickSettingsAction.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 访问我的收藏<br>
 */
public class VisitCollectionAction extends Action {


    public VisitCollectionAction() {
        action = "940";
        uicode = "10000293";
    }

}
