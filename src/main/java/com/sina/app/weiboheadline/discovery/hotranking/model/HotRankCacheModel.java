package com.sina.app.weiboheadline.discovery.hotranking.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 热榜回复的本地缓存：每个 id 一行，存回复原文和写入时间。
 */
@DatabaseTable(tableName = "hotrankcache")
public class HotRankCacheModel {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String content;
    @DatabaseField
    private long time;

    /**
     * ORMLite builds rows read back from the table through this constructor.
     */
    public HotRankCacheModel() {
    }

    public HotRankCacheModel(String content, int id, long time) {
        this.content = content;
        this.id = id;
        this.time = time;
    }

    public String getContent() {
        return content;
    }
}
