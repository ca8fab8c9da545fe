/*
 * Records action 1194 for an oid on the caller's uicode and supplies a fixed label through
 * LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 访问来源聚合页
 */

public class SourceAggregateVisitAction extends Action implements LuicodeSource {

    public SourceAggregateVisitAction(String suicode, String oid) {
        super();
        action = "1194";
        uicode = suicode;
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "访问来源聚合页";
    }
}
