/*
 * Action 757 carrying only the defaults filled in by Action's constructor.
 */
package com.sina.app.weiboheadline.log.action;

public class DefaultAction extends Action {

    public DefaultAction() {
        super();
        action = "757";
    }
}
