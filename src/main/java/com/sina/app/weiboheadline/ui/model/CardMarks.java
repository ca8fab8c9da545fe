/*
 * Keeps a card's corner mark as a type code and a tag text in an ORMLite table; the JSON
 * constructor feeds the key "text" into the field tag.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 卡片角标，取自卡片 "marks" 数组的第一项：type（2 推荐，6 置顶）和角标文字 text。
 */
@DatabaseTable(tableName = "cardmarks")
public class CardMarks implements Serializable {
    private static final long serialVersionUID = 6112843907632530165L;

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String tag;

    /**
     * ORMLite needs this no-argument constructor to rebuild rows.
     */
    public CardMarks() {
    }

    public CardMarks(int type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    /**
     * Missing keys give type 0 and tag "", since optInt and optString fall back instead of
     * throwing; a null json throws NullPointerException.
     */
    public CardMarks(JSONObject json) {
        this(json.optInt("type"), json.optString("text"));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
