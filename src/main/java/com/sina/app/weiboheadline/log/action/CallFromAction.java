/*
 * Records action 1380, putting the caller's value into extra as callfrom:value.
 */
package com.sina.app.weiboheadline.log.action;

public class CallFromAction extends Action {
    public CallFromAction(String callfrom) {
        action = "1380";
        extra = "callfrom:" + callfrom;
    }
}
