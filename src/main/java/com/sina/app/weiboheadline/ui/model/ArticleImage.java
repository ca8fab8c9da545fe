/*
 * Describes one image by its full and thumbnail URLs, pixel size and gif flag, and can write
 * itself back out as JSON text. Field names match the JSON keys, so reflection-based mapping fills
 * them without annotations. toString builds a new JSONObject on each call.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 正文中的一张图片：地址 des_url、缩略图 thumbnail_url、宽高和 gif（1 为动图）。toString 写出 Gson 读取的键。
 */
public class ArticleImage implements Serializable {
    private static final long serialVersionUID = -4427313785208632722L;

    private String des_url;
    private String thumbnail_url;
    private int width;
    private int height;
    private int gif;

    public String getDes_url() {
        return des_url;
    }

    public void setDes_url(String des_url) {
        this.des_url = des_url;
    }

    public String getThumbnailUrl() {
        return thumbnail_url;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnail_url = thumbnailUrl;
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

    /**
     * gif has no setter, so it keeps whatever deserialization wrote, or 0 if the key was absent.
     */
    public int getGif() {
        return gif;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // A null URL is left out rather than written as null, because JSONObject.put with a
            // null value removes the key.
            json.put("des_url", des_url);
            json.put("thumbnail_url", thumbnail_url);
            json.put("width", width);
            json.put("height", height);
            json.put("gif", gif);
        } catch (Exception e) {
        }
        // If a put throws, the keys added before it are still returned.
        return json.toString();
    }
}
