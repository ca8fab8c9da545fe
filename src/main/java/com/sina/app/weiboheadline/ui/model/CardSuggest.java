/*
 * Maps a serializable record to the ORMLite table "cardsuggest", using a generated integer id,
 * plain text, flag and count columns, and a foreign PageCardInfo. The class is marked deprecated.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "cardsuggest")
@Deprecated
public class CardSuggest implements Serializable {
    private static final long serialVersionUID = -1755636169667423836L;

    @DatabaseField(generatedId = true)  //自增id
    public int id;

    @DatabaseField
    public String oid;

    @DatabaseField
    public String mid;

    @DatabaseField
    public String cardid;

    @DatabaseField
    public String image_url;

    @DatabaseField
    public String title;

    @DatabaseField
    public boolean isReaded;

    @DatabaseField
    public String source;

    @DatabaseField
    public int points;

    @DatabaseField
    public String category;

    /**
     * The column stores the PageCardInfo's id. ORMLite creates the linked row when this record is
     * created and loads it again when this record is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    public PageCardInfo pageCardInfo;
}
