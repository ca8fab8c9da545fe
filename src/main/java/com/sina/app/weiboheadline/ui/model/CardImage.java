/*
 * Holds one card picture's size, display and original URLs and gif flag, filled from server JSON
 * through the JSONObject constructor, by Gson through the des_url/origin_url names, or by ORMLite
 * from the "cardimage" table. Each row can point at an owning PageCardInfo or FreshNewsCardInfo
 * row. Both links are transient, so Java serialization and Gson's default settings skip them.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = "cardimage")
public class CardImage implements Serializable {

    private static final long serialVersionUID = 3140538272569518413L;
    /**
     * ORMLite fills this key when the row is inserted; callers do not choose it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;
    @DatabaseField
    @SerializedName("des_url")
    private String desUrl;
    @DatabaseField
    @SerializedName("origin_url")
    private String originUrl;
    /**
     * With foreignAutoCreate, storing this image also inserts the owning card if that card has no
     * id yet. With foreignAutoRefresh, querying the image loads the whole card.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient PageCardInfo pageCardInfo;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient FreshNewsCardInfo freshNewsCardInfo;

    public FreshNewsCardInfo getFreshNewsCardInfo() {
        return freshNewsCardInfo;
    }

    public void setFreshNewsCardInfo(FreshNewsCardInfo info) {
        this.freshNewsCardInfo = info;
    }
    
    @DatabaseField
    private boolean isGif;
    
    private boolean isVideo;
    
    private boolean isFake;
    
    
    public CardImage(){
    }
    
    /**
     * Missing keys fall back to org.json defaults: width and height become 0 and both URLs become
     * the empty string. gif counts as true only when it reads as exactly 1; for example "gif":2
     * gives false.
     */
    public CardImage(JSONObject jo){
        this.width = jo.optInt("width");
        this.height = jo.optInt("height");
        this.desUrl = jo.optString("des_url");
        this.isGif = jo.optInt("gif") == 1;
        this.originUrl = jo.optString("origin_url");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {

        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDesUrl() {
        return desUrl;
    }

    public void setDesUrl(String desUrl) {
        this.desUrl = desUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public PageCardInfo getPageCardInfo() {
        return pageCardInfo;
    }

    public void setPageCardInfo(PageCardInfo pageCardInfo) {
        this.pageCardInfo = pageCardInfo;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isFake() {
        return isFake;
    }

    public void setFake(boolean isFake) {
        this.isFake = isFake;
    }
}
