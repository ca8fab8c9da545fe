/*
 * Builds the enter-topic log action through create, which fills in the fixed action and page codes
 * along with the given oid and puicode.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 进入专题页<br>
 * 注释：与进入正文页同一行为（759），界面标识为专题页（30000186）
 */
public class ArticleAction extends Action {

    private ArticleAction(String oid, String puicode) {
        action = "759";
        uicode = "30000186";
        this.oid = oid;
        this.puicode = puicode;
    }

    public static ArticleAction create(String oid, String puicode) {
        return new ArticleAction(oid, puicode);
    }
}
