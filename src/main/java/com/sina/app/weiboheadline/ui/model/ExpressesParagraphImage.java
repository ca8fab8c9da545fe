/*
 * Holds the size variants of one paragraph picture (large, wm700, auto, thumbnail, bmiddle,
 * thumb150), each an ArticleImage. getValidImgUrl picks the first usable display URL. toString
 * writes the present variants as nested JSON, and isNull lets InfoBean skip pictures that carry
 * none.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpressesParagraphImage implements Serializable {

    @SerializedName("large")
    private ArticleImage largeImg;


    @SerializedName("wm700")
    private ArticleImage wm700Img;
    private String is_auto_match;
    @SerializedName("auto")
    private ArticleImage autoImg;
    @SerializedName("thumbnail")
    private ArticleImage thumbnailImg;
    @SerializedName("bmiddle")
    private ArticleImage bmiddleImg;
    @SerializedName("thumb150")
    private ArticleImage thumb150Img;

    public ArticleImage getWm700Img() {
        return wm700Img;
    }

    public ArticleImage getThumbnailImg() {
        return thumbnailImg;
    }

    // First non-empty url in the order wm700, auto, bmiddle, thumbnail, large
    public String getValidImgUrl() {
        // Both null and empty des_url values are skipped. For example, wm700 holding "" with auto
        // null and bmiddle holding "x" returns "x". When none match, the result is "" rather than
        // null, and thumb150 is never consulted.
        if (wm700Img != null && !TextUtils.isEmpty(wm700Img.getDes_url())) {
            return wm700Img.getDes_url();
        }
        if (autoImg != null && !TextUtils.isEmpty(autoImg.getDes_url())) {
            return autoImg.getDes_url();
        }
        if (bmiddleImg != null && !TextUtils.isEmpty(bmiddleImg.getDes_url())) {
            return bmiddleImg.getDes_url();
        }
        if (thumbnailImg != null && !TextUtils.isEmpty(thumbnailImg.getDes_url())) {
            return thumbnailImg.getDes_url();
        }
        if (largeImg != null && !TextUtils.isEmpty(largeImg.getDes_url())) {
            return largeImg.getDes_url();
        }
        return "";
    }

    @Override
    public String toString() {
        // Only non-null variants are written, each parsed from ArticleImage.toString. An empty
        // picture therefore prints as {}, and the keys written are wm700, auto, bmiddle,
        // thumbnail, large and is_auto_match.
        JSONObject jsonObject = new JSONObject();
        try {
            if (wm700Img != null) {
                jsonObject.put("wm700", new JSONObject(wm700Img.toString()));
            }

            if (autoImg != null) {
                jsonObject.put("auto", new JSONObject(autoImg.toString()));
            }

            if (bmiddleImg != null) {
                jsonObject.put("bmiddle", new JSONObject(bmiddleImg.toString()));
            }

            if (thumbnailImg != null) {
                jsonObject.put("thumbnail", new JSONObject(thumbnailImg.toString()));
            }

            if (largeImg != null) {
                jsonObject.put("large", new JSONObject(largeImg.toString()));
            }

            if (is_auto_match != null) {
                jsonObject.put("is_auto_match", is_auto_match);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return jsonObject.toString();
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

    public ArticleImage getLargeImg() {
        return largeImg;
    }

    public void setLargeImg(ArticleImage largeImg) {
        this.largeImg = largeImg;
    }

    public String getIs_auto_match() {
        return is_auto_match;
    }

    public void setIs_auto_match(String is_auto_match) {
        this.is_auto_match = is_auto_match;
    }

    public ArticleImage getThumb150Img() {
        return thumb150Img;
    }

    public void setThumb150Img(ArticleImage thumb150Img) {
        this.thumb150Img = thumb150Img;
    }

    /**
     * True only when all six variants are null, thumb150 included. A picture holding only thumb150
     * is therefore not treated as empty.
     */
    public boolean isNull() {
        return (wm700Img == null && autoImg == null && bmiddleImg == null && thumbnailImg == null && thumb150Img == null && largeImg == null);
    }


}
