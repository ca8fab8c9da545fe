/*
 * Reads a status and an article list, with @SerializedName mapping the JSON key data onto the
 * field content.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * articles/get_related 的回复：status 为 1 时 data 是相关文章。
 */
public class RelatedArticles {

    private int status;
    @SerializedName("data")
    private ArrayList<Rarticle> content;

    public int getStatus() {
        return status;
    }

    public ArrayList<Rarticle> getContent() {
        return content;
    }
}
