/*
 * Log event for action 767 that sets only the action id.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 767
 */
public class ActionFixed767 extends Action {
    public ActionFixed767() {
        action = "767";
    }
}
