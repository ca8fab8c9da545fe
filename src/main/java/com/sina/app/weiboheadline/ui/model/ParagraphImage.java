/*
 * Holds up to four renditions of one paragraph image, filled by Gson under the keys wm700, auto,
 * bmiddle and thumbnail. getValidImgUrl picks one URL by a fixed preference, and toString rebuilds
 * JSON under the same keys.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ParagraphImage implements Serializable{

    @SerializedName("wm700")
    private ArticleImage wm700Img;
    @SerializedName("auto")
    private ArticleImage autoImg;
    @SerializedName("bmiddle")
    private ArticleImage bmiddleImg;
    @SerializedName("thumbnail")
    private ArticleImage thumbnailImg;

    public ArticleImage getWm700Img() {
        return wm700Img;
    }

    public ArticleImage getThumbnailImg() {
        return thumbnailImg;
    }

    /**
     * Tries wm700, auto, bmiddle and thumbnail in that order and returns the first non-empty
     * des_url; for example, wm700 with an empty URL and auto set returns auto's URL. When none
     * qualifies it returns an empty string, never null.
     */
    public String getValidImgUrl() {
        String validUrl = "";
        if (wm700Img != null && !TextUtils.isEmpty(wm700Img.getDes_url())) {
            validUrl = wm700Img.getDes_url();

        } else if (autoImg != null && !TextUtils.isEmpty(autoImg.getDes_url())) {
            validUrl = autoImg.getDes_url();
        } else if (bmiddleImg != null && !TextUtils.isEmpty(bmiddleImg.getDes_url())) {
            validUrl = bmiddleImg.getDes_url();
        } else if (thumbnailImg != null && !TextUtils.isEmpty(thumbnailImg.getDes_url())) {
            validUrl = thumbnailImg.getDes_url();
        }

        return validUrl;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // Each rendition's toString must itself be JSON text; if one fails to parse, the exception
        // is swallowed and the keys already added are still returned, so the later renditions are
        // dropped.
        try {
            if (wm700Img != null) {
                json.put("wm700", new JSONObject(wm700Img.toString()));
            }
            if (autoImg != null) {
                json.put("auto", new JSONObject(autoImg.toString()));
            }
            if (bmiddleImg != null) {
                json.put("bmiddle", new JSONObject(bmiddleImg.toString()));
            }

            if (thumbnailImg != null) {
                json.put("thumbnail", new JSONObject(thumbnailImg.toString()));
            }

        } catch (Exception e) {
        }
        return json.toString();
    }

    public ArticleImage getAutoImg() {
        return autoImg;
    }

    public void setAutoImg(ArticleImage autoImg) {
        this.autoImg = autoImg;
    }

    public void setWm700Img(ArticleImage wm700Img) {
        this.wm700Img = wm700Img;
    }

    public void setThumbnailImg(ArticleImage thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public ArticleImage getBmiddleImg() {
        return bmiddleImg;
    }

    public void setBmiddleImg(ArticleImage bmiddleImg) {
        this.bmiddleImg = bmiddleImg;
    }
}
