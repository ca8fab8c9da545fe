/*
 * Holds one related article read by reflection-based mapping and writes it back as JSON text with
 * the same keys. @SerializedName lets the Java field feedtype map to the JSON key feed_type, and
 * toString writes that key explicitly so a round trip matches.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一篇相关文章（articles/related 回复 data 的一项）。toString 写出 Gson 读取的键，交给正文页模板显示。
 */
public class Rarticle implements Serializable {
    private static final long serialVersionUID = -6386577811590208512L;

    private String oid;
    private String mid;
    private String title;
    private String source;
    private String category;
    /**
     * Renaming this field alone does not change the JSON key, which the annotation fixes.
     */
    @SerializedName("feed_type")
    private String feedtype;
    private int b_type;
    private String comments_count;
    private ArrayList<ArticleImage> img_list;

    public String getOid() {
        return oid;
    }

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getCommentsCount() {
        return comments_count;
    }

    public ArrayList<ArticleImage> getImageList() {
        return img_list;
    }

    public String getCategory() {
        return category;
    }

    public String getFeedtype() {
        return feedtype;
    }

    public int getB_type() {
        return b_type;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("oid", oid);
            json.put("mid", mid);
            json.put("title", title);
            json.put("source", source);
            json.put("category", category);
            json.put("feed_type", feedtype);
            // b_type is an int, so it is always written, as 0 when it was absent.
            json.put("b_type", b_type);
            json.put("comments_count", comments_count);
            // Gson turns the image list into JSON array text, and JSONArray parses it back so it
            // nests as an array rather than as a quoted string; each ArticleImage is written from
            // its fields, not from its own toString. A null list makes Gson print "null", which
            // JSONArray rejects, so the catch leaves img_list out while the keys above stay.
            json.put("img_list", new JSONArray(new Gson().toJson(img_list)));
        } catch (Exception e) {
        }
        return json.toString();
    }
}
