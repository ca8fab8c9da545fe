/*
 * Keyed by the article's object id, which is the primary key, so the table holds one row per oid
 * and setOid has to be called before a row is written. Getters and setters carry the plain int
 * reading location.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ArticleReadLogInfo 用于保存读文章的位置信息
 */
@DatabaseTable(tableName = "ArticleReadLogInfo")
public class ArticleReadLogInfo implements Serializable
{
    private static final long serialVersionUID = 828893098695321336L;

    @DatabaseField(id = true)
    private String mObjectId;

    @DatabaseField
    private int readingLocation;

    public String getOid()
    {
        return mObjectId;
    }

    public void setOid(String oid)
    {
        mObjectId = oid;
    }

    public int getReadingLocation()
    {
        return readingLocation;
    }

    public void setReadingLocation(int readingLocation)
    {
        this.readingLocation = readingLocation;
    }
}
