/*
 * Holds one related-recommendation article that Gson fills from JSON and ORMLite stores in its own
 * table, keyed by the object id. Image lists arrive as image_240 and middle_image_320, which are
 * not database columns. The thumbnailImage and middleImage columns hold image lists as JSON text
 * instead. The image getters return the in-memory list when it has entries and otherwise parse
 * that stored text, so an article read back from the database can still yield images. Being
 * transient, the JSON strings and the two linked card records are skipped by Java serialization
 * and by Gson's default rules.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;
import com.sina.app.weiboheadline.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "relative_recommend_article")
public class RelativeRecommendArticle implements Serializable {
    public final static long serialVersionUID = -244904735000157124L;

    @SerializedName("id")
    @DatabaseField
    public long cardId;

    @SerializedName("oid")
    @DatabaseField(id = true)
    public String objectId;

    @SerializedName("abstract")
    @DatabaseField
    public String abstractContent;

    @DatabaseField
    public int b_type;
    @DatabaseField
    public int comments_count;
    @DatabaseField
    public String feed_type;
    @DatabaseField
    public String from;
    @DatabaseField
    public int images_count;
    @DatabaseField
    public int likes_count;
    @DatabaseField
    public String mid;
    @DatabaseField
    public int plays_count;
    @DatabaseField
    public int push_type;
    @DatabaseField
    public int reads_count;
    @DatabaseField
    public String schema;
    @DatabaseField
    public String source;
    @DatabaseField
    public String title;
    @DatabaseField
    public String original_url;
    @DatabaseField
    public String article_url;
    @DatabaseField
    public String category;
    @DatabaseField
    public String article_id;
    @DatabaseField
    public transient String middleImage;
    @DatabaseField
    public transient String thumbnailImage;

    /**
     * Not a column, so points exist only on objects built from JSON and are not restored from the
     * database.
     */
    public List<Point> points;
    @DatabaseField
    public int time;

    /**
     * Each foreign column stores only the linked card's id. foreignAutoCreate inserts the card
     * when it has no id yet, and foreignAutoRefresh loads it back on query.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient PageCardInfo pageCardInfo;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient FreshNewsCardInfo freshNewsCardInfo;

    public FreshNewsCardInfo getFreshNewsCardInfo() {
        return freshNewsCardInfo;
    }

    public void setFreshNewsCardInfo(FreshNewsCardInfo freshNewsCardInfo) {
        this.freshNewsCardInfo = freshNewsCardInfo;
    }

    /**
     * Filled only by Gson, since neither list is a column.
     */
    private List<CardImage> image_240;
    private List<CardImage> middle_image_320;


    /**
     * Returns the parsed list when it is non-empty, else the list decoded from thumbnailImage,
     * else a new empty list. The result may be the field itself, so changing it changes the
     * article.
     */
    public List<CardImage> get_image_240() {
        List<CardImage> result = new ArrayList<>();
        if (image_240 != null && image_240.size() > 0) {
            result = image_240;
        } else {
            if (!TextUtils.isEmpty(thumbnailImage)) {
                result = JsonUtils.fromJson(thumbnailImage, new TypeToken<ArrayList<CardImage>>() {
                }.getType());
            }
        }

        return result;
    }

    /**
     * Same fallback as get_image_240, reading middleImage instead.
     */
    public List<CardImage> get_middle_image_320() {
        List<CardImage> result = new ArrayList<>();
        if (middle_image_320 != null && middle_image_320.size() > 0) {
            result = middle_image_320;
        } else {
            if (!TextUtils.isEmpty(middleImage)) {
                result = JsonUtils.fromJson(middleImage, new TypeToken<ArrayList<CardImage>>() {
                }.getType());
            }
        }

        return result;
    }

    /**
     * Prefers the first 320 image's URL, then the first 240 one, and returns an empty string when
     * both lists are empty.
     */
    public String getDesImageUrl() {
        if (!get_middle_image_320().isEmpty()) {
            return get_middle_image_320().get(0).getDesUrl();
        } else if (!get_image_240().isEmpty()) {
            return get_image_240().get(0).getDesUrl();
        }
        return "";
    }

    public void setPageCardInfo(PageCardInfo pageCardInfo) {
        this.pageCardInfo = pageCardInfo;
    }

    /**
     * Falls back from from to feed_type, and returns an empty string if both are null or empty.
     */
    public String getSubType() {
        if (!TextUtils.isEmpty(from)) {
            return from;
        } else if (!TextUtils.isEmpty(feed_type)) {
            return feed_type;
        } else {
            return "";
        }
    }

}
