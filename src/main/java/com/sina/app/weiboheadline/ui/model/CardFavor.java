/*
 * ORMLite mapping of the "cardfavor" table, holding only its key.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 旧版收藏卡片表 "cardfavor"，数据库升级时删除（DatabaseUpdateHelper）。
 */
@DatabaseTable(tableName = "cardfavor")
public class CardFavor {

    /**
     * Key generated by ORMLite on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
}
