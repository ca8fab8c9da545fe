/*
 * Stores a card's live entry as an ORMLite row, built from JSON by copying three keys into oid,
 * imgUrl and label.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 卡片直播信息，取自卡片的 "live" 对象（字段同 LiveVideo）。label 为 1 表示正在直播。
 */
@DatabaseTable(tableName = "cardliveinfo")
public class CardLiveInfo implements Serializable {
    private static final long serialVersionUID = -2837441160237786120L;

    /**
     * The generated id is the row key; the JSON carries no id of its own.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String oid;
    @DatabaseField
    private String imgUrl;
    @DatabaseField
    private int label;

    /**
     * ORMLite calls this when reading rows back.
     */
    public CardLiveInfo() {
    }

    public CardLiveInfo(JSONObject live) {
        // optString and optInt never throw on a missing key: absent object_id or image becomes ""
        // and absent label becomes 0, which is not the live value 1.
        oid = live.optString("object_id");
        imgUrl = live.optString("image");
        label = live.optInt("label");
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }
}
