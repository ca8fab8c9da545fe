/*
 * Base for fresh-news detail cards: each subclass fills itself in parseJson and records its int
 * card type here through setType.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail.model;

import com.sina.app.weiboheadline.ui.model.AceModel;

import org.json.JSONObject;

public abstract class FreshNewsCardInfo2 extends AceModel {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract void parseJson(JSONObject data);
}
