/*
 * Records action 1553 for an oid on the caller's uicode and supplies a fixed label through
 * LuicodeSource.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class TopArticleClickAction extends Action implements LuicodeSource {

    public TopArticleClickAction(String suicode, String oid) {
        super();
        action = "1553";
        uicode = suicode;
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "置顶文章点击";
    }

}
