/*
 * Holds one fresh-news entry as an ORMLite row in table freshnewscardinfo, extending PageCardInfo
 * so it can move through the shared card list and adapter. The constructor tags each instance with
 * CARD_FRESH_NEWS, which the adapter uses as its view type, and setOid copies the id into the
 * inherited mObjectId. The remaining members are plain getters and setters.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

/**
 * 鲜闻的数据结构
 */
@DatabaseTable(tableName = "freshnewscardinfo")
public class FreshNewsCardInfo extends PageCardInfo {

    /**
     * Values for push_notice as CardFreshNewsView reads them: 1 shows the opened-notice icon, 0
     * the closed one, and -1 hides the icon.
     */
    public static final int NOTICE_STATUS_YES = 1;
    public static final int NOTICE_STATUS_NO = 0;
    public static final int NOTICE_STATUS_IN_DISCOVERY = -1;

    public static final int SUBSCRIBE_STATUS_YES = 1;
    public static final int SUBSCRIBE_STATUS_NO = 0;

    @DatabaseField
    private String cardid;

    @DatabaseField
    private String oid;

    @DatabaseField
    private String title;

    @DatabaseField
    private String summary;

    @DatabaseField
    private long update_time;

    /**
     * CardFreshNewsView shows its new badge only when this is exactly 1.
     */
    @DatabaseField
    private int updated;

    @DatabaseField
    private String update_info;

    @DatabaseField
    private long read_count;

    @DatabaseField
    private String url;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private long reads;

    /**
     * Starts at -1, so an entry whose notice state is never set shows no notice icon.
     */
    @DatabaseField
    private int push_notice = NOTICE_STATUS_IN_DISCOVERY;


    public FreshNewsCardInfo() {
        // Setting the type here means every instance, including those rebuilt from the database
        // through this no-argument constructor, gets a fresh-news card view.
        mCardType = CARD_FRESH_NEWS;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
        // Only this setter keeps mObjectId equal to oid; code that writes the oid field any other
        // way leaves mObjectId unchanged.
        mObjectId = oid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public long getRead_count() {
        return read_count;
    }

    public void setRead_count(long read_count) {
        this.read_count = read_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getReads() {
        return reads;
    }

    public void setReads(long reads) {
        this.reads = reads;
    }

    public int getPush_notice() {
        return push_notice;
    }

    public void setPush_notice(int push_notice) {
        this.push_notice = push_notice;
    }
}
