/*
 * Gson binding of a video's "url" and "descrption" keys to public fields.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

public class ArticleVideo {

    @SerializedName("url")
    public String video_url;

    @SerializedName("descrption")
    public String video_descrption;
}
