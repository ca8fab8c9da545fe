/*
 * Holds a link preview parsed from a "page_info" object: picture URL, article URL, title and two
 * content strings.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail.model;

import org.json.JSONObject;

public class PageInfo {
    private String picUrl;
    private String articleUrl;
    private String title;
    private String content1;
    private String content2;

    public void parseJson(JSONObject resultJSON) {
        JSONObject pagePic = resultJSON.optJSONObject("page_pic");
        // The picture URL is nested under "page_pic"; without that object it is an empty string
        // rather than null.
        picUrl = pagePic != null ? pagePic.optString("url") : "";
        articleUrl = resultJSON.optString("article_url");
        title =resultJSON.optString("page_title");
        content1 = resultJSON.optString("content1");
        content2 = resultJSON.optString("content2");
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }
}
