/*
 * Log record with a fixed action code and the uicode that ClickFeedAddCategoryAction uses as its
 * puicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入搜索<br>
 * 注释：打开搜索信息流前触发
 */
public class OpenSearchActivityAction extends Action {

    public OpenSearchActivityAction() {
        action = "997";
        uicode = "10000286";
    }

}
