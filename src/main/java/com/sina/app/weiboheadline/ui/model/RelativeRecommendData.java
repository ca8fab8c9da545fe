/*
 * Gson target for one page of related articles plus the total count.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelativeRecommendData {
    public List<RelativeRecommendArticle> data;

    @SerializedName("total_number")
    public int totalNum;
}
