/*
 * Log event for action 1242 carrying a caller-given oid, with a fixed uicode and a fixed label for
 * opening the original article.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

/**
 * 行为 1242
 * 访问原文阅读
 */
public class OriginalArticleReadAction extends Action implements LuicodeSource {
    public OriginalArticleReadAction(String oid) {
        action = "1242";
        this.uicode = "10000289";
        this.oid = oid;
    }

    @Override
    public String getLuicode() {
        return "访问原文阅读";
    }
}
