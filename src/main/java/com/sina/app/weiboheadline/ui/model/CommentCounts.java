/*
 * Holds a like count and can print itself as JSON under the same key the field is read from.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论的计数（Comment "counts"）：attitudes_count 为点赞数。toString 写出 Gson 读取的键。
 */
public class CommentCounts implements Serializable {
    private static final long serialVersionUID = 1961093212440327386L;

    private int attitudes_count;

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public void setAttitudes_count(int attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    @Override
    public String toString() {
        // A new JSONObject holding one int is built on each call, so a count of 12 prints as
        // {"attitudes_count":12}.
        JSONObject json = new JSONObject();
        try {
            json.put("attitudes_count", attitudes_count);
        } catch (Exception e) {
        }
        return json.toString();
    }
}
