/*
 * Gson binding for the "content" array of an article, each element one ArticleContent paragraph;
 * the list stays null when the key is absent.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleContentList {

    @SerializedName("content")
    private ArrayList<ArticleContent> content;

    public ArrayList<ArticleContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<ArticleContent> content) {
        this.content = content;
    }
}
