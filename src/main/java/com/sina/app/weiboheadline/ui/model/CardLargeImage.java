/*
 * Reuses CardImage's fields and JSON constructor unchanged; only the ORMLite table name differs.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 卡片大图（large_image_640、image_cover 的第一项）：一张 CardImage，存在自己的表里。
 */
@DatabaseTable(tableName = "cardlargeimage")
public class CardLargeImage extends CardImage {

    /**
     * ORMLite needs this no-argument constructor to build objects for rows it reads.
     */
    public CardLargeImage() {
    }

    public CardLargeImage(JSONObject jo) {
        super(jo);
    }
}
