/*
 * Log event for action 982 with a fixed uicode, whose extra is a caller-given value.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 行为 982
 * extra区分点击还是拖动（order:click/order:drag）
 */
public class OrderOperationAction extends Action {
    public OrderOperationAction(String extra) {
        action = "982";
        uicode = "10000292";
        this.extra = extra;
    }

    /**
     * These static helpers supply the two extra values passed to the constructor: click or drag
     * ordering.
     */
    public static String getClickOrderName() {
        return "order:click";
    }

    public static String getDragOrderName() {
        return "order:drag";
    }
}
