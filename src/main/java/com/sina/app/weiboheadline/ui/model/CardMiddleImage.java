/*
 * Same data as CardImage, kept in its own table so middle and large images are stored apart.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 卡片中图（middle_image_320 的第一项）：一张 CardImage，存在自己的表里。
 */
@DatabaseTable(tableName = "cardmiddleimage")
public class CardMiddleImage extends CardImage {

    public CardMiddleImage() {
    }

    public CardMiddleImage(JSONObject jo) {
        super(jo);
    }
}
