/*
 * Stores one post's text fields, counters and three sizes of image list, persisted through
 * ORMLite. The JSON constructor fills every string field and the in-memory small, middle and large
 * image lists. The ForeignCollection fields are a separate, lazily loaded ORMLite view of stored
 * images, and nothing here copies between the two. Counts and flags stay strings exactly as read,
 * with no parsing.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "weiboinfo")
public class WeiBoInfo implements Serializable {
    private static final long serialVersionUID = -5164040517243558255L;
    /**
     * Row key assigned by ORMLite on insert; it is unrelated to the JSON "id", which goes into
     * titleid.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String abstracts;
    @DatabaseField
    private String from;
    @DatabaseField
    private String displayType;
    @DatabaseField
    private String source;
    @DatabaseField
    private String repostsCount;
    @DatabaseField
    private String commentsCount;
    @DatabaseField
    private String attitudesCount;
    @DatabaseField
    private String articleUrl;
    @DatabaseField
    private String articleState;
    @DatabaseField
    private String readStatus;
    @DatabaseField
    private String imageType;
    @DatabaseField
    private String hasImages;
    @DatabaseField
    private String titleid;
    @DatabaseField
    private String mid;


    /**
     * These lists are not database columns. Only the JSON constructor or the list setters fill
     * them, so a row loaded from the database starts with them empty.
     */
    private ArrayList<Image> listSmallImage;
    private ArrayList<MiddleImage> listMiddleImage;
    private ArrayList<LargeImage> listLargeImage;

    /**
     * ORMLite fills these when a stored row is read; the JSON constructor does not, so they stay
     * null on objects built from JSON.
     */
    @ForeignCollectionField(eager = false)
    public ForeignCollection<Image> smallImages;
    @ForeignCollectionField(eager = false)
    public ForeignCollection<MiddleImage> middleImages;
    @ForeignCollectionField(eager = false)
    public ForeignCollection<LargeImage> largeImages;


    /**
     * ORMLite needs this no-argument form to build rows. The lists start empty, so their getters
     * return null only if a setter passed null.
     */
    public WeiBoInfo() {
        listSmallImage = new ArrayList<Image>();
        listMiddleImage = new ArrayList<MiddleImage>();
        listLargeImage = new ArrayList<LargeImage>();
    }

    public WeiBoInfo(JSONObject object) {
        listSmallImage = new ArrayList<Image>();
        listMiddleImage = new ArrayList<MiddleImage>();
        listLargeImage = new ArrayList<LargeImage>();
        // optString returns "" for a missing key, so every string field is non-null after this
        // constructor.
        title = object.optString("title");
        abstracts = object.optString("abstract");
        from = object.optString("from");
        displayType = object.optString("display_type");
        source = object.optString("source");
        repostsCount = object.optString("reposts_count");
        commentsCount = object.optString("comments_count");
        attitudesCount = object.optString("attitudes_count");
        articleUrl = object.optString("article_url");
        articleState = object.optString("article_state");
        readStatus = object.optString("read_status");
        imageType = object.optString("image_type");
        hasImages = object.optString("has_images");
        // Arrays under image_240, middle_image_320 and large_image_640 are optional; a missing
        // one leaves its list empty.
        JSONArray smallImage = object.optJSONArray("image_240");
        for (int i = 0; smallImage != null && i < smallImage.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to the image constructor.
            Image img = new Image(smallImage.optJSONObject(i));
            listSmallImage.add(img);
        }
        JSONArray middleImage = object.optJSONArray("middle_image_320");
        for (int i = 0; middleImage != null && i < middleImage.length(); i++) {
            // Middle and large images receive this post as their owner; small Image objects are
            // built from the JSON alone.
            MiddleImage img = new MiddleImage(this,
                    middleImage.optJSONObject(i));
            listMiddleImage.add(img);
        }
        JSONArray largeImage = object.optJSONArray("large_image_640");
        for (int i = 0; largeImage != null && i < largeImage.length(); i++) {
            LargeImage img = new LargeImage(this,
                    largeImage.optJSONObject(i));
            listLargeImage.add(img);
        }
        // The JSON "id" lands here in titleid, not in the generated row key.
        titleid = object.optString("id");
        mid = object.optString("mid");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getTitleid() {
        return titleid;
    }

    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRepostsCount() {
        return repostsCount;
    }

    public void setRepostsCount(String repostsCount) {
        this.repostsCount = repostsCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getAttitudesCount() {
        return attitudesCount;
    }

    public void setAttitudesCount(String attitudesCount) {
        this.attitudesCount = attitudesCount;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getArticleState() {
        return articleState;
    }

    public void setArticleState(String articleState) {
        this.articleState = articleState;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getHasImages() {
        return hasImages;
    }

    public void setHasImages(String hasImages) {
        this.hasImages = hasImages;
    }

    /**
     * Returns the live list, so callers that add or remove entries change this post's images
     * directly.
     */
    public ArrayList<MiddleImage> getListMiddleImage() {
        return listMiddleImage;
    }

    /**
     * Replaces only the list reference; the ORMLite middleImages collection is left as it is.
     */
    public void setListMiddleImage(ArrayList<MiddleImage> listMiddleImage) {
        this.listMiddleImage = listMiddleImage;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMiddleImages(ForeignCollection<MiddleImage> middleImages) {
        this.middleImages = middleImages;
    }

    public ArrayList<LargeImage> getListLargeImage() {
        return listLargeImage;
    }

    public void setListLargeImage(ArrayList<LargeImage> listLargeImage) {
        this.listLargeImage = listLargeImage;
    }

    public void setSmallImages(ForeignCollection<Image> smallImages) {
        this.smallImages = smallImages;
    }


    public void setLargeImages(ForeignCollection<LargeImage> largeImages) {
        this.largeImages = largeImages;
    }

    public ArrayList<Image> getListSmallImage() {
        return listSmallImage;
    }

    public void setListSmallImage(ArrayList<Image> listSmallImage) {
        this.listSmallImage = listSmallImage;
    }

    /**
     * Null until ORMLite loads the row or setSmallImages is called; the same holds for the middle
     * and large collections below.
     */
    public ForeignCollection<Image> getSmallImages() {
        return smallImages;
    }

    public ForeignCollection<MiddleImage> getMiddleImages() {
        return middleImages;
    }

    public ForeignCollection<LargeImage> getLargeImages() {
        return largeImages;
    }
}
