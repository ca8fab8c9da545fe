/*
 * A deprecated ORMLite table row describing one image of an image-collection card. It holds the
 * like, comment and retweet counts, the original and thumbnail picture addresses, and a
 * description. It links to its owning PageCardInfo or FreshNewsCardInfo; ORMLite inserts those
 * rows along with this one and reloads them when this row is read. Rows come either from ORMLite,
 * through the no-argument constructor, or from a JSON object.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Data model for an image collection card.
 */
@Deprecated
@DatabaseTable(tableName = "cardimagecollection")
public class CardImageCollection implements Serializable {
    private static final long serialVersionUID = -8199882395514896421L;

    /**
     * ORMLite assigns the key on insert, so rows built from JSON keep 0 here until they are saved.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String object_id;
    @DatabaseField
    public int likeCount;
    @DatabaseField
    public int commentCount;
    @DatabaseField
    public int retweetCount;
    @DatabaseField
    public String oriPic;
    @DatabaseField
    public String thumbPic;
    @DatabaseField
    public String description;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public PageCardInfo pageCardInfo;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public FreshNewsCardInfo freshNewsCardInfo;


    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    public CardImageCollection() {

    }

    /**
     * init from stream
     * @param stream
     */
    public CardImageCollection(JSONObject stream) {
        // With org.json's opt getters, a missing count becomes 0 and a missing string becomes an
        // empty string rather than null. The description and both foreign links are never set from
        // JSON.
        commentCount = stream.optInt("comment_count");
        likeCount = stream.optInt("like_count");
        retweetCount = stream.optInt("retweet_count");
        oriPic = stream.optString("original_pic");
        thumbPic = stream.optString("thumbnail_pic");
        object_id = stream.optString("object_id");
    }
}
